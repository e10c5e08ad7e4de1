/*
 * Holds one setting choice; id and name are fixed at construction and only select changes.
 */
package com.solbetro.roprocam.vo;

/**
 * One choice of a setting list: the value sent to the camera (id), its name and whether it is
 * the selected one.
 */
public class GraphicItem {
	private String id;
	private String name;
	private boolean select;

	public GraphicItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Nothing here clears the other items, so callers must keep one selected per list.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
}
