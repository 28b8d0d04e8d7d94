/*
 * Holds one air-conditioner order as public String fields, including numeric and flag values such
 * as reserve_hours, total_amount and is_allow_cancel, which callers must parse or compare as text,
 * for example "1".equals(is_allow_cancel).
 */
package com.cydaren.makerstar.entity;

/**
 * 订单空调列表
 */
public class AirOrder {
	public String company_id ;
	public String reserve_hours ;
	public String location_name ;
	public String begin_time ;
	public String pay_time ;
	public String order_id ;
	public String order_status ;
	public String order_no ;
	public String member_id ;
	public String nick_name ;
	public String end_time ;
	public String real_name ;
	public String reserve_air_names ;
	public String fname ;
	
	public String fmt_Reserve_time;
	public String total_amount;
	
	/**
	 *
	 * 是否允许取消
	 0:否
	 1:是
	 */
	public String is_allow_cancel;

}
