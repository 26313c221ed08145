package com.renrorix.i;

import java.util.Date;

/**
 * FPGA image as the image service lists it.
 */
public class FpgaImage {
	private Integer no;
	private String name;
	private String fpgaImageId;
	private String fpgaImageGlobalId;
	private String state;
	private Date createTime;

	public void setNo(Integer value) {
		this.no = value;
	}

	public Integer getNo() {
		return this.no;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getName() {
		return this.name;
	}

	public void setFpgaImageId(String value) {
		this.fpgaImageId = value;
	}

	public String getFpgaImageId() {
		return this.fpgaImageId;
	}

	public void setFpgaImageGlobalId(String value) {
		this.fpgaImageGlobalId = value;
	}

	public String getFpgaImageGlobalId() {
		return this.fpgaImageGlobalId;
	}

	public void setState(String value) {
		this.state = value;
	}

	public String getState() {
		return this.state;
	}

	public void setCreateTime(Date value) {
		this.createTime = value;
	}

	public Date getCreateTime() {
		return this.createTime;
	}
}
