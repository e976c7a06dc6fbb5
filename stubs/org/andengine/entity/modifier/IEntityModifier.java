// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

/** A modifier of entities, run by the entity it is registered on until it finishes. */
public interface IEntityModifier extends IModifier<IEntity> {

    /** Told when the modifier first runs and when it finishes. */
    public interface IEntityModifierListener {
        void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem);
        void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem);
    }
}
