// Stand-in for the video library's interface (org.videolan.libvlc): the one member the app calls.
package org.videolan.libvlc;

public interface VideoInterface {
	void setSize(int width, int height);
}
