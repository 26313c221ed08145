package com.renrorix.patch;

/** A copy or link record of the patch: the file's key and its metadata. */
public class PatchConfig {
	private String name;
	private PatchMetadata metadata;

	public void setName(String value) { this.name = value; }
	public void setMetadata(PatchMetadata value) { this.metadata = value; }
	public PatchMetadata getMetadata() { return this.metadata; }
}
