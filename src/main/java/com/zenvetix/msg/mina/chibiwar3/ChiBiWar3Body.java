package com.zenvetix.msg.mina.chibiwar3;

import com.zenvetix.msg.mina.body.Body;

/**
 * Body of every ChiBiWar3 message. Each type fills only the fields it needs; the others stay
 * null and are left out of the JSON.
 */
public class ChiBiWar3Body extends Body {

	// 104 name / 106 match
	private Integer id;
	private Integer heroId;
	private String name;
	private Integer bg;
	/**
	 * 106: 0 = the other player is on the left, 1 = on the right.
	 */
	private Integer side;
	// 102 new game reply: 1 agree, 0 refuse
	private Integer agree;
	// 109 game over: 1 win, 0 lose
	private Integer win;
	// 1002 rank request / answer
	private Integer page;
	private Integer pageSize;
	private Integer pageCount;
	private ChiBiWar3ScoreBody scoreBody;
	// 1001 move / 108 shot
	private Float x;
	private Float force;
	private Float angle;
	private Integer result;
	private Integer skill;
	private Integer purseType;
	private Float purseX;
	private Float purseY;

	public ChiBiWar3Body() {
	}

	public int getId() {
		return id != null ? id : 0;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getHeroId() {
		return heroId;
	}

	public void setHeroId(Integer heroId) {
		this.heroId = heroId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * -1 when not given.
	 */
	public int getBg() {
		return bg != null ? bg : -1;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}

	public int getSide() {
		return side != null ? side : 0;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public Integer getAgree() {
		return agree;
	}

	public void setAgree(int agree) {
		this.agree = agree;
	}

	public Integer getWin() {
		return win;
	}

	public void setWin(int win) {
		this.win = win;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ChiBiWar3ScoreBody getScoreBody() {
		return scoreBody;
	}

	public void setScoreBody(ChiBiWar3ScoreBody scoreBody) {
		this.scoreBody = scoreBody;
	}

	public float getX() {
		return x != null ? x : 0;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getForce() {
		return force != null ? force : 0;
	}

	public void setForce(float force) {
		this.force = force;
	}

	public float getAngle() {
		return angle != null ? angle : 0;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public Integer getResult() {
		return result;
	}

	/**
	 * 108: what the shot hits, as a GameWorkflow.HIT ordinal.
	 */
	public void setResult(int result) {
		this.result = result;
	}

	public int getSkill() {
		return skill != null ? skill : 0;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public Integer getPurseType() {
		return purseType;
	}

	public void setPurseType(int purseType) {
		this.purseType = purseType;
	}

	public Float getPurseX() {
		return purseX;
	}

	public void setPurseX(float purseX) {
		this.purseX = purseX;
	}

	public Float getPurseY() {
		return purseY;
	}

	public void setPurseY(float purseY) {
		this.purseY = purseY;
	}
}
