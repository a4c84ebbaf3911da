/*
 * Plain data for one pulled notification. Items sort by time in milliseconds, compared through the
 * boxed getTime.
 */
package com.velvato.game.push;

public class PushItem implements Comparable<PushItem> {
	
	public long Id;
	public String title;
	public String content;
	public long time;//时间截	

    @Override
    public int compareTo(PushItem another) {
        return getTime().compareTo(another.getTime());
    }

    public Long getTime(){
        return time;
    }
}
