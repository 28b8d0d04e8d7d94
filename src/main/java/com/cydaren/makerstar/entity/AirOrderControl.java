/*
 * Describes an air-conditioner control order: public String order fields, a list of Air units and
 * two booleans that default to false. Each Air starts with preset control values that stay until a
 * caller changes them.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 空调控制订单列表
 */

public class AirOrderControl implements Serializable {

	/**
	 * Air is a non-static inner class, so each instance is tied to an enclosing AirOrderControl
	 * and cannot be created without one; serializing an Air also writes that enclosing order.
	 */
	public class Air implements Serializable{
		public String air_conditioner_name ;//空调名称
		public String type ;//空调类型（1: 独立房间, 2: 会议室）
		public String house_id ;
		public String houseno ;
		public String air_conditioner_no ;//控制用编码

		/**
		 * 空调类型为独立房间时（会客室对应的房间）
		 * 房间空调控制开关
		 */
		public String set_power = "00";

		/**
		 * 空调类型为独立房间时（会客室对应的房间）
		 * 房间空调控制温度
		 */
		public int set_tep = 26;

		/**
		 * 空调类型为独立房间时状态01表空闲，03表示运行
		 */
		public String set_fun = "03";
	}

	public String order_id ;
	public String company_id ;
	public String begin_time ;
	public String end_time ;
	public String pay_time ;
	public String order_no ;
	public String total_amount ;
	public String order_transaction_id ;
	public String fname ;
	public String member_id ;
	public String login_name ;
	public String real_name ;
	public String nick_name ;
	public String order_status ;
	public String reserve_hours ;
	public String location_name ;
	public String reserve_air_names ;
	public List<Air> air_list ;
	public boolean highLight ;//视图效果切换


	/**
	 * 是否控制全部房间
	 * false:否
	 * true:是
	 */
	public boolean is_control_all;
}
