/*
 * Carries one record whose meaning depends on its type, one of the TYPE_ constants. Each
 * constructor fills a different set of fields: name, url and type; type and running flag; or type
 * and relotion. Fields a constructor skips stay null or false, so a getter only makes sense for
 * the matching constructor.
 */
package com.tortetec;

public class Interaction{
	
	private String name;
	private int type;
	private String relotion;
	private String url;
	public static final int TYPE_IS_RUNNING = 0x1;
	public static final int TYPE_RESULION = 0x2;
	public static final int TYPE_PHOTO=0x3;
	public static final int TYPE_DOWN_PHOTO=0x4;
	public static final int TYPE_DOWN_MOVIE=0x5;
	public static final int TYPE_SING=0x6;
	
	private boolean isRunning;
	
	public Interaction(String name,String url,int tpye){
		this.name=name;
		this.type=tpye;
		this.url=url;
	}
	public Interaction(int type,boolean isRunning){
		this.type=type;
		this.isRunning=isRunning;
	}
	public String getName(){
		return name;
	}
	public String getUrl(){
		return url;
	}
	public Interaction(int type,String relotion){
		this.type=type;
		this.relotion=relotion;
	}
	public int getType(){
		return type;
	}
	public boolean isRunning(){
		return isRunning;
	}
	public String getRelotion(){
 		return relotion;
	}
}
