package com.zenvetix.gm.sanguo.chibiwar3.logic;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Reports progress to the callback as a percentage on every frame. It never removes itself and
 * never caps the value at 100.
 */
public class CustomizedUpdateHandler implements IUpdateHandler
{
	// The definition of update type.
	private final short TYPE_TIMES = 1;  	// It will be triggered by times of onUpdate().
	private final short TYPE_DURATION = 2;	// It will be triggered by seconds that has passed.
	
	// The total times of update.
	private final int TOTAL_NUM;
	private final short TYPE;
	
	// The instances for a percentage computation.
	private final float TOTAL_SECONDS;
	private float _currentSecondElapsed;
	private int _currentNum;
	
	// The callback
	private IPercentUpdatable _updataCB;
	
	/**
	 * The overload is chosen by argument type: a float such as 2f selects duration mode, an int
	 * such as 2 selects update-count mode.
	 */
	public CustomizedUpdateHandler(final float pTotalSeconds, IPercentUpdatable pCB){
		TOTAL_SECONDS = pTotalSeconds;
		_currentSecondElapsed = 0;
		TOTAL_NUM = -1;
		TYPE = TYPE_DURATION;
		_updataCB = pCB;
	}
	
	public CustomizedUpdateHandler(final int pTotalNo, IPercentUpdatable pUpdate){
		TOTAL_NUM = pTotalNo;
		_currentNum = 0;
		TOTAL_SECONDS = -1;
		TYPE = TYPE_TIMES;
		_updataCB = pUpdate;
	}
	
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(_updataCB != null){
			switch(TYPE){
			case TYPE_TIMES:
				_currentNum++;
				// With TOTAL_NUM 4 the calls report 25, 50, 75, 100, then 125 and on. A total of 0
				// gives Infinity in float math.
				_updataCB.onUpdate((_currentNum*100.f)/TOTAL_NUM, this);
				break;
			case TYPE_DURATION:
				_currentSecondElapsed += pSecondsElapsed;
				// For example, 0.5 s elapsed of 2 s total reports 25.
				_updataCB.onUpdate((_currentSecondElapsed/TOTAL_SECONDS)*100.f, this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void reset() {
		// The counters are reset only when a callback is set.
		if(_updataCB != null){
			_currentSecondElapsed = 0;
			_currentNum = 0;
			_updataCB.reset();
		}
	}
}
