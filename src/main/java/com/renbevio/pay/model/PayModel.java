/*
 * Data for one cell of the pay grid. GridViewAdapter reports id as the item id, resolves img and
 * typeImg as drawable names, and shows name as the label.
 */
package com.renbevio.pay.model;

/** One pay option of the pay dialog; img and typeImg name drawables. */
public class PayModel {
	private int id;
	private String img;
	private String name;
	private int type;
	private String typeImg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeImg() {
		return typeImg;
	}

	public void setTypeImg(String typeImg) {
		this.typeImg = typeImg;
	}
}
