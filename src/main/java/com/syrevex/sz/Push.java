/*
 * Holds one scheduled notification: its HH:MM:SS time, title and content, parsed by
 * GameNotifyService.
 */
package com.syrevex.sz;

public class Push {
	public String ts;
	public String title;
	public String content;
	
	public Push(String ts, String title, String content){
		this.ts = ts;
		this.title = title;
		this.content = content;
	}
	
	@Override
	public String toString() {
		return "ts: "+ts+" title: "+title+" content: "+content+"\n";
	}
}
