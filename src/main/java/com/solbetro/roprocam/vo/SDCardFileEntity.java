/*
 * Carries one card file's fields as strings that do not change after construction; getPath keeps
 * the camera's drive prefix and backslashes, which the download code strips.
 */
package com.solbetro.roprocam.vo;

/**
 * A file on the camera's SD card. The path is the camera's own, such as A:\PHOTO\x.JPG.
 */
public class SDCardFileEntity {
	private String name;
	private String path;
	private String size;
	private String time;

	public SDCardFileEntity(String name, String path, String size, String time) {
		this.name = name;
		this.path = path;
		this.size = size;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getSize() {
		return size;
	}

	public String getTime() {
		return time;
	}
}
