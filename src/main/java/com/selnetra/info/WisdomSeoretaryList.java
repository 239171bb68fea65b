/*
 * Serializable wrapper whose remindList holds remindInfo entries.
 */
package com.selnetra.info;

import java.io.Serializable;
import java.util.List;

public class WisdomSeoretaryList implements Serializable {
	public List<remindInfo> remindList;
}
