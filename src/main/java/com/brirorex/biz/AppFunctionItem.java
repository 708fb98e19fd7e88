package com.brirorex.biz;

import java.io.Serializable;

/**
 * A serializable pair of a function title and its icon drawable resource id.
 */
public class AppFunctionItem implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String title;
	
	public int iconDrawableId;
}
