/*
 * Holds one apartment's details as public fields: text values, longitude and latitude kept as
 * strings, and lists of PicList, ProList and HouseType entries.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 公寓详情
 */
public class Apartment {

	public String name;
	public String brief_intro;
	public String phone;
	public String address;
	public String lodging_reserve_deposit;
	public String longitude;
	public String latitude;
	public List<PicList> pic_list;
	public List<HouseType> house_type;
	public List<ProList> pro_list;
	public String fromOrderReserveUrl;
	
	/**
	 * These three are non-static inner classes, so each entry needs an enclosing Apartment
	 * instance to be created.
	 */
	public class PicList
	{
		public String disp_name;
		public String img_url;
	}
	public class ProList
	{
		public String disp_name;
		public String img_url;
	}
	public class HouseType
	{
		public String id;
		public String typename;
		public String price;
		public String pic;
		public String price_unit;
	}
}
