package com.zenvetix.msg.mina.chibiwar3;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A block of rank pages (1002 answer, and the score.do web answer).
 */
public class ChiBiWar3ScoreBody {

	/**
	 * First page of the block, counted from 1.
	 */
	@Expose
	private Integer currentPage;
	/**
	 * Pages in this block.
	 */
	@Expose
	private Integer pageCount;
	/**
	 * Pages in the whole table.
	 */
	@Expose
	private Integer maxPage;
	/**
	 * The requester's client id.
	 */
	@Expose
	private Integer id;
	/**
	 * The block's rows, page after page.
	 */
	@Expose
	private List<Cb3Score> list;

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public Integer getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(Integer maxPage) {
		this.maxPage = maxPage;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<Cb3Score> getList() {
		return list;
	}

	public void setList(List<Cb3Score> list) {
		this.list = list;
	}
}
