/*
 * Holds one app entry: its name, its id and an int flag, plus a list of further User rows, so
 * entries can nest into a tree of any depth.
 */
package cms.mixvideo.player;

import java.util.ArrayList;

public class User {
	String appname;
	String appid;
	int flag;
	private ArrayList<User> rows;
	
	public User(String appname, String appid,int flag,ArrayList<User> rows) {
		super();
		this.appname = appname;
		this.appid = appid;
		this.flag = flag;
		// The list is kept by reference, not copied.
		this.rows=rows;
	}

	public ArrayList<User> getRows() {
		return rows;
	}

	public void setRows(ArrayList<User> rows) {
		this.rows = rows;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	
    
	
}
