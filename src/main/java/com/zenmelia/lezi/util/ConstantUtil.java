/*
 * Maps sex and privacy labels to their string ids and back using parallel arrays, where index i of
 * each label array pairs with index i of its id array. Each lookup tests the first two entries and
 * returns the third for any other input, including null.
 */
package com.zenmelia.lezi.util;

public class ConstantUtil {
	
	public static String[] sexList = { "男生", "女生","小孩" };
	/**
	 * The ids are not in label order, since the first label maps to "2", so keep each label/id
	 * pair at the same index when editing.
	 */
	public static String[] sexIds = { "2", "1", "3" };
	
	public static String[] privateList = { "完全公开", "仅好友可见","不公开" };
	public static String[] privateIds = { "3", "2", "1" };
	
	public static String getSexId(String sex){
		if (sexList[0].equals(sex)) {
			return sexIds[0];
		} else if (sexList[1].equals(sex)) {
			return sexIds[1];
		}else{
			return sexIds[2];
		}
	}
	
	public static String getSexName(String sex){
		if (sexIds[0].equals(sex)) {
			return sexList[0];
		} else if (sexIds[1].equals(sex)) {
			return sexList[1];
		}else{
			return sexList[2];
		}
	}
	
	public static String getPrivateId(String privateStr){
		if (privateList[0].equals(privateStr)) {
			return privateIds[0];
		} else if (privateList[1].equals(privateStr)) {
			return privateIds[1];
		}else{
			return privateIds[2];
		}
	}
	
	public static String getPrivateName(String privateId){
		if (privateIds[0].equals(privateId)) {
			return privateList[0];
		} else if (privateIds[1].equals(privateId)) {
			return privateList[1];
		}else{
			return privateList[2];
		}
	}

}
