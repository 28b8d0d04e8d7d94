/*
 * Formats and compares times for display. It turns Date objects and millisecond timestamps into
 * pattern strings with SimpleDateFormat, and splits "yyyy-MM-dd" strings into year, month and day
 * ints to describe spans in days, months or years. It also turns the gap between a reference time
 * and an event time into relative labels in seconds, minutes, hours or days. Several of those
 * labels come from string resources, read through the passed Context or the App instance, and
 * formatTime3 with a date string hands its work to convertTheTimestampToTime. Each method builds
 * its own formatter, so calls share no state.
 */
package com.cydaren.makerstar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/**
	 * Returns null for a null date, but the formatter is built from format first, so an invalid
	 * pattern throws IllegalArgumentException even then.
	 */
	public static String DateToString(Date date, String format) {
		SimpleDateFormat formater = new SimpleDateFormat(format);
		if (date == null) {
			return null;
		} else {
			return formater.format(date);
		}
	}

	/**
	 * True when preTime is at most 30 seconds before nowTime. Integer division truncates, so a
	 * 30,999 ms gap gives 30 and still counts, and so does any negative gap.
	 */
	public static boolean showTime(long nowTime, long preTime) {
		long timeRange = (nowTime - preTime) / 1000;
		if (timeRange <= 30) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns 1 when DATE1 is later than DATE2, -1 when it is earlier and 0 when they are equal. A
	 * parse failure, or a null argument, is caught and also yields 0, so 0 cannot tell equal dates
	 * from unparsable ones.
	 */
	public static int compare_date(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}
	
	
	public static String getCurrentDateChinese() {
		SimpleDateFormat df   = new SimpleDateFormat("MM月dd日");
		return df.format(new Date());
	}
	public static String getCurrentDate() {
		SimpleDateFormat df   = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date());
	}
	
	//将毫秒转"yyyy-MM-dd"格式字符串
    public static String getDate(String time){
        // Long.valueOf throws NumberFormatException for null or non-numeric text. The value is
        // milliseconds since the epoch, shown in the device's default time zone.
        long l= Long.valueOf(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(l);
        return formatter.format(date);
    }
    
    public static String getTime1(String time) {
    	
        // Same millisecond parsing as getDate, with seconds included and a 24-hour clock.
        long l= Long.valueOf(time) ;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(l);
        return formatter.format(date);
        
    }
    
    public static String getTime(String time){
        // "HH" is the 24-hour field, so 15:30 gives "15:30".
        long l= Long.valueOf(time) ;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date = new Date(l);
        return formatter.format(date);
    }
	
	public static String getCurrentTime(){
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY gives 0-23, and neither part is zero-padded, so 9:05 yields "9:5".
		int hour =c.get(Calendar.HOUR_OF_DAY);
        int minute=c.get(Calendar.MINUTE);
		return hour+":"+minute;
	}
	
    /**
     * Both arguments are "yyyy-MM-dd" and each must split into at least three parts. When the end
     * day is after the start day within the same month, only the day difference is returned:
     * "2019-01-10" against "2019-01-03" gives "7天". Otherwise the span is given in months
     * or years.
     */
    public static String formatTime1(String endTime, String startTime){
    	String[] end = endTime.split("-");
    	String[] start = startTime.split("-");
        String y1 = end[0];
        String y2 = start[0];
        String m1 = end[1];
        String m2 = start[1];
        String d1 = end[2];
        String d2 = start[2];

        
        int yi1 = Integer.valueOf(y1);
        int yi2 = Integer.valueOf(y2);
        
        int mi1 = Integer.valueOf(m1);
        int mi2 = Integer.valueOf(m2);
        
        int di1 = Integer.valueOf(d1);
        int di2 = Integer.valueOf(d2);
        String s=null;
        // Same year and month with a later day gives the day count. Every other case, including an
        // equal or earlier day, is measured in whole months and the days are ignored.
        if(di1-di2>0 && yi1==yi2 && mi1==mi2){
        	s = (di1-di2)+"天";
        }else{
            int i = 0;
        	// i stays 0 throughout, and y starts as the year gap expressed in months.
        	int y = (yi1-yi2)*12; 
        	// End month before start month: "2020-03-01" against "2019-09-01" gives y = 12 + (3 -
        	// 9) = 6, so "半年".
        	if( mi1-mi2<0 ){
        		y = y + (mi1-mi2);
        		if(y+i==6){
        			s = "半年";
        		}else{
        			s = (y+i)+"个月";
        		}  		
        	}else{
        		// Same year (or earlier) with the month not before the start: "2019-08-05" against
        		// "2019-02-09" gives 8 - 2 = 6, so "半年".
        		if(yi1-yi2<=0){
        			if(mi1-mi2 + i==6){
        				s = "半年";
        			}else{
        				s = (mi1-mi2 + i)+"个月";
        			} 				
        		}else{
        			// Later year with the month not before the start: "2021-11" against "2019-05"
        			// gives "2年半", "2021-05" gives "2年", and "2020-07" gives "1年2月".
        			if(mi1-mi2 + i==6){
        				s = (yi1-yi2)+"年半";
        			}else if(mi1-mi2 + i==0){
        				s = yi1-yi2+"年";
        			}else{
        				s = (yi1-yi2)+"年"+(mi1-mi2 + i)+"月";
        			}
        		}
        			
        	}
        	
        }
        return s;
    }
    
	public static String getMonthday(String endTime, String startTime){
    	String[] end = endTime.split("-");
    	String[] start = startTime.split("-");
        String y1 = end[0];
        String y2 = start[0];
        String m1 = end[1];
        String m2 = start[1];
        String d1 = end[2];
        String d2 = start[2];
        
        int yi1 = Integer.valueOf(y1);
        int yi2 = Integer.valueOf(y2);
        
        int mi1 = Integer.valueOf(m1);
        int mi2 = Integer.valueOf(m2);
        
        int di1 = Integer.valueOf(d1);
        int di2 = Integer.valueOf(d2);
        
        int	i = 0;
        // i holds the positive day difference and is added to the month count unchanged:
        // "2019-03-10" against "2019-01-03" gives 2 + 7 = 9, returned as "9月".
        if(di1-di2>0) i = di1-di2;	
    	int y = (yi1-yi2)*12; 
    	String	s;	
    	if( mi1-mi2<0 ){
    		// Across a year boundary the negative month gap is folded into y: "2020-02-01" against
    		// "2019-11-01" gives 12 - 9 = 3.
    		y = y + (mi1-mi2);
    		s = (y+i)+"月";    		
    	}else{
    		if(yi1-yi2<=0){
    			s = (mi1-mi2 + i)+"月";
    						
    		}else{  				
    				// Total months for a later year when the end month is not before the start
    				// month, e.g. 12 + 2 = 14 plus i.
    				s = ((yi1-yi2)*12+( mi1-mi2 + i))+"月";		
    		}
    			
    	}
    	
        return s;
    	
    }
	
	/**
	 * Drops the last character whenever "天" appears anywhere in the text, so "15天" becomes "15".
	 * Null or empty input comes back as it was.
	 */
	public static String getDay(String charter_period){
		if(!TextUtils.isEmpty(charter_period)){
			if(charter_period.contains("天")){
				charter_period = charter_period.substring(0, charter_period.length()-1);			
			}
		}
		return charter_period;
	}
	
    
    public static String getMonth(String endTime, String startTime){
    	String[] end = endTime.split("-");
    	String[] start = startTime.split("-");
        String y1 = end[0];
        String y2 = start[0];
        String m1 = end[1];
        String m2 = start[1];
        String d1 = end[2];
        String d2 = start[2];
        
        int yi1 = Integer.valueOf(y1);
        int yi2 = Integer.valueOf(y2);
        
        int mi1 = Integer.valueOf(m1);
        int mi2 = Integer.valueOf(m2);
        
        int di1 = Integer.valueOf(d1);
        int di2 = Integer.valueOf(d2);
        
        int	i = 0;
        // Any later end day adds exactly one month: "2019-03-10" against "2019-01-03" gives "3月",
        // while "2019-03-03" gives "2月".
        if(di1-di2>0) i = 1;	
    	int y = (yi1-yi2)*12; 
    	String	s;	
    	if( mi1-mi2<0 ){
    		y = y + (mi1-mi2);
    		s = (y+i)+"月";    		
    	}else{
    		if(yi1-yi2<=0){
    			s = (mi1-mi2 + i)+"月";
    						
    		}else{  				
    				s = ((yi1-yi2)*12+( mi1-mi2 + i))+"月";		
    		}
    			
    	}
    	
        return s;
    	
    }
    
    
    public static String getDay(String endTime,String startTime) {
    	String[] end = endTime.split("-");
    	String[] start = startTime.split("-");
        String y1 = end[0];
        String y2 = start[0];
        String m1 = end[1];
        String m2 = start[1];
        String d1 = end[2];
        String d2 = start[2];
        
        int yi1 = Integer.valueOf(y1);
        int yi2 = Integer.valueOf(y2);
        
        int mi1 = Integer.valueOf(m1);
        int mi2 = Integer.valueOf(m2);
        
        int di1 = Integer.valueOf(d1);
        int di2 = Integer.valueOf(d2);
        // The deprecated Date(year - 1900, zero-based month, day) builds local midnight and
        // normalises overflow, so day 32 rolls into the next month.
        Date date1 = new Date(yi1-1900,mi1-1,di1);
        Date date2 = new Date(yi2-1900,mi2-1,di2);
        // Negative when the end date is earlier. For example, "2019-03-01" against "2019-02-01"
        // gives 28 days.
        long ms = date1.getTime() - date2.getTime();
        // 86,400,000 ms per day; rounded, so a 23- or 25-hour day still counts as one.
        int day = (int) Math.round(ms/(24.0 * 60 * 60 * 1000));        
        return day+"天";
    }
    
	public static long formatTime(long nowTime,long preTime) {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Returns the raw gap in milliseconds, negative when preTime is later.
        long time = nowTime - preTime ; // 拿到时间间隔 毫秒值
        return time ;
    }
	
	
	/**
	 * startTime is "yyyy-M-d". Only the six listed labels change the date; any other label leaves
	 * t at 0 and returns the start date re-padded. The day of month is carried over, capped at the
	 * length of the resulting month.
	 */
	public static String getEndTime(String startTime, String time) {
		String[] split = startTime.split("-");
		// Each field goes through Integer.valueOf. A string with fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		int year = Integer.valueOf(split[0]);
		int mount = Integer.valueOf(split[1]);
		int day = Integer.valueOf(split[2]);
		
		int t  = 0;
		
		if (time.equals("半年")) {
			
			t = 6;
			
		}else if (time.equals("1年")) {
			
			t = 12;

		}else if (time.equals("1年半")) {
			
			t = 18;

		}else if (time.equals("两年")) {
			
			t = 24;

		}else if (time.equals("两年半")) {
			
			t = 30;

		}else if (time.equals("3年")) {
			
			t = 36;

		}
		
		// 月份取值 1-12
		year = year + (mount + t - 1)/12;
		// Zero-based arithmetic carries the year. Start month 11 plus 6 gives (11 + 6 - 1) / 12 =
		// 1 extra year and 16 % 12 + 1 = 5, so May.
		mount = (mount + t - 1)%12 + 1;
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields, and day 1 keeps set() from rolling over, so
		// getActualMaximum reflects only the target month. "2019-08-31" with "半年" becomes
		// "2020-02-29".
		cal.clear();
		cal.set(year, mount - 1, 1);
		day = Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		String sm = mount+"";
		// Month and day are padded to two digits; the year is printed as is.
		if(mount<10) sm = "0" + sm;
		String sd = day+"";
		if(day<10) sd = "0" + sd;
		return year+"-"+sm+"-"+sd;
	}
	
	/**
	 * Buckets in seconds: under a minute "秒前", under an hour minutes, under a day hours, 1 to 2
	 * days "昨天", negative "已结束", otherwise whole days "天前".
	 */
	public static String formatTime(Context ctx, long nowTime,long preTime) {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        String s;
        // Truncated seconds: 5,400,000 ms gives 5,400 s, so "1小时前", and 200,000 s gives "2天前".
        long second = (nowTime - preTime)/1000 ; // 拿到时间间隔 秒
        if(second<60&&second>=0) s= second+"秒前";
        else if(second>=60&&second<3600) s =( second/60 )+"分钟前";
        else if(second>=3600&&second<86400) s=(second/3600 )+"小时前";
        else if(second>=86400&&second<172800) s="昨天";
        else if(second<0) s ="已结束";
        else {
        	cal.setTimeInMillis(preTime);
            s=( second/3600/24 )+"天前";
        }
        return s ;
    }
	
	public static String formatTime(Context ctx, long nowTime,String dateTime) {
		String s;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = format.parse(dateTime);
			// A failed parse is logged and turns into "", so callers never see an exception.
			if(date==null) return "";
		} catch (ParseException e1) {
			e1.printStackTrace();
			return "";
		}
		long time = nowTime - date.getTime();
        long second = time/1000 ; // 拿到时间间隔 秒
        // Negative gaps show "刚刚". Years are counted in 365-day blocks, so 400 days (34,560,000 s)
        // gives "1年前".
        if(time<0) s = "刚刚";
        else if(second<60&&second>=0) s= second+"秒前";
        else if(second>=60&&second<3600) s =( second/60 )+"分钟前";
        else if(second>=3600&&second<86400) s=(second/3600 )+"小时前";
        else if(second>86400&&second<86400*365) s=(second/86400 )+"天前";
        else if(second>86400*365) s=(second/(86400*365))+"年前";
        else s = dateTime;
        return s ;
    }
	
	/**
	 * Here nowTime is the event time and is compared with the device clock. Up to an hour, or in
	 * the future, it shows the event's "hh:mm". From an hour to a day it shows hours, and up to 30
	 * days it shows days. Anything else shows the event's clock time via getTime.
	 */
	public static String formatTime3(Context ctx, long nowTime) {

		String s;
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The gap is the device clock minus the event time passed in.
		long time = System.currentTimeMillis() - nowTime;
		long second = time/1000 ; // 拿到时间间隔 秒

		// "hh" is the 12-hour field, so 15:30 prints "03:30". The fallback through getTime uses
		// "HH:mm" and prints "15:30".
		if(time<0) s = DateToString(new Date(nowTime),"hh:mm");
        else if(second<60&&second>=0) s= DateToString(new Date(nowTime),"hh:mm");
        else if(second>=60&&second<3600) s =DateToString(new Date(nowTime),"hh:mm");
        else if(second>=3600&&second<86400) s=(second/3600 )+"小时前";
        else if(second>=86400&&second<86400*30) s=(second/86400 )+"天前";
        else s = getTime(nowTime+"");
        return s ;
    }
	/**
	 * 时间规则
	 */
	@SuppressLint("SimpleDateFormat") public static String formatTime2(Context ctx, long nowTime,String dateTime) {
		String s;
		// Empty input returns "" before any parsing.
		if(StringUtil.isEmpty(dateTime)){
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
		Date date;
		try {
			date = format.parse(dateTime);
			if(date==null) return "";
		} catch (ParseException e1) {
			e1.printStackTrace();
			return "";
		}
		long time = nowTime - date.getTime();
        long second = time/1000 ; // 拿到时间间隔 秒
        if(second<0){// 时间为负数时显示刚刚
        	// A negative gap (the event is later than nowTime) shows the "just now" resource
        	// string.
        	s = ctx.getResources().getString(R.string.makerstar_time_just);
        } else if(second<60){
        	 String ss =   ctx.getResources().getString(R.string.makerstar_time_second);
        	 s = String.format(ss, second+"");
        } else {
        	// Each unit is derived by truncating division and checked only once the smaller unit
        	// reaches its limit. 90 s gives minute 1, and 100,000 s gives hour 27, day 1, so "昨天".
        	long minute = second/60;
        	if(minute<60){
        		String ss =   ctx.getResources().getString(R.string.makerstar_time_minute);
        		 s = String.format(ss, minute+"");
        	}else {
        		long hour = minute/60;
        		if(hour<24){
        			String ss =   ctx.getResources().getString(R.string.makerstar_time_hour);
        			s = String.format(ss, hour+"");
        		}else{
        			long day = hour/24;
        			if(day==1){
        				s = "昨天";
        			}else {
						try {
							// Day 2 shows "前天". From day 3 the date is parsed again and shown as
							// "MM-dd" with no year, so "2018-03-05 10:00:00" gives "03-05".
							if(day==2) s = "前天";
							else s = format1.format(format.parse(dateTime));
						} catch (ParseException e) {
							s = dateTime;
						}
        			}
        		}
        	}
        }
        return s ;
    }
	
	@SuppressLint("SimpleDateFormat")
	public static String formatTime3(Context ctx, long nowTime,String dateTime) {
		String s;
		if(StringUtil.isEmpty(dateTime)){
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(dateTime);
			long time = date.getTime();
			// A parse failure returns the input string unchanged, not "". Success hands the
			// timestamp to convertTheTimestampToTime, which reads its strings through App.
			s = convertTheTimestampToTime(nowTime, time);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return dateTime;
		}
	
        return s ;
    }
	
	
	@SuppressLint("SimpleDateFormat")
	public static String formatTime4(Context ctx, long nowTime,String dateTime) {
		String s;
		if(StringUtil.isEmpty(dateTime)){
			return "";
		}
		Calendar now = Calendar.getInstance();
		String nowYeay = now.get(Calendar.YEAR)+"";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format2 = new SimpleDateFormat("MM-dd");
		try {
			format.parse(dateTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The year test is a substring match of the current four-digit year against the raw text.
		// Another year prints "yyyyMMdd" with no separators, so "2019-03-05" gives "20190305"; the
		// current year prints "03-05".
		if(!dateTime.contains(nowYeay)){
			try {
				SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
				s = format1.format(format.parse(dateTime));
			} catch (ParseException e) {
				s = dateTime;
			}
		}else {
			try {
				s = format2.format(format.parse(dateTime));
			} catch (ParseException e) {
				s = dateTime;
			}
		}
		return s ;
    }
    
	/**
	 * 将毫秒转为yyyy-MM-dd格式日期
	 * @param time
	 * @return
	 */
	public static  String getDate(long time){
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(time);
		return format.format(d);
	}
	
	/**
	 * Whole days from smdate to bdate, negative when bdate is earlier, rounded to the nearest
	 * day. Bad input throws ParseException.
	 */
	public static int daysBetween(String smdate,String bdate) throws ParseException{    
	      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");    
	      Calendar cal = Calendar.getInstance();    
	      cal.setTime(sdf.parse(smdate));    
	      long time1 = cal.getTimeInMillis();                 
	      cal.setTime(sdf.parse(bdate));    
	      long time2 = cal.getTimeInMillis();         
	      // Rounding absorbs a daylight-saving shift: a 23-hour span gives 82,800,000 / 86,400,000
	      // ≈ 0.96, which rounds to 1.
	      long between_days=Math.round((time2-time1)/(1000.0*3600*24));
	        
	     return Integer.parseInt(String.valueOf(between_days));     
	  } 
	
	/**
	 * 活动时间
	 * @param startTime
	 * @param endTime
	 * @param removeForTime 时间点是否只展示到分
	 * @return
	 */
	public static String activityTime(String startTime, String endTime,boolean removeForTime){
		
		if(StringUtil.isEmpty(startTime)||StringUtil.isEmpty(endTime)) return "";
		
		if(removeForTime){
			// Drops the last three characters, so "2019-05-01 10:00:00" becomes "2019-05-01
			// 10:00".
			startTime = startTime.substring(0, startTime.length()-3);
			endTime = endTime.substring(0, endTime.length()-3);
		}

			
		try {
			// Dashes become slashes before the checks, so the year is matched in the "yyyy/MM/dd"
			// form.
			startTime = startTime.replace("-", "/");
			endTime = endTime.replace("-", "/");
			Calendar now = Calendar.getInstance();
			String year = now.get(Calendar.YEAR)+"";
			
			// Splits into date and time. A missing time part makes e[1] throw, and the catch then
			// joins the strings as "start - end", or returns start alone when the two are equal.
			String[] s = startTime.split(" ");
			String[] e = endTime.split(" ");
			
			//如果是同一天/今年
			if(TextUtils.equals(s[0], e[0])&&s[0].contains(year)&&e[0].contains(year)){
				
				// Same day in the current year gives "2019/05/01 10:00 - 12:00".
				startTime +=" - "+ e[1];
				
			}else if( (!TextUtils.equals(s[0], e[0])) && s[0].contains(year)&&e[0].contains(year) ){
				
				// Different days, both in the current year: substring(5) removes "yyyy/", giving
				// "05/01 10:00 - 05/03 18:00".
				startTime = startTime.substring(5, startTime.length()) +" - "+  endTime.substring(5, endTime.length());
										
			}else {
							
				// Any other case joins both full strings.
				startTime += " - " + endTime;
						
			} 
		} catch (Exception e) {
			if(!TextUtils.equals(startTime, endTime)){
				startTime +=" - "+ endTime;
			}
		}
	
		return startTime;
	}

	/**
	 *
	 * @param currentTimesTamp  当前时间
	 * @param timesTamp 目标时间
	 * @return
	 */
	public static String convertTheTimestampToTime(long currentTimesTamp,long timesTamp) {

		String text;
		long delta = (currentTimesTamp-timesTamp)/1000;
		// Under 60 s, including any negative gap, shows "刚刚".
		if (delta < (60)) {
			// 小于1分钟
			text = "刚刚";
		} else if (delta < (60) * 60) {
			// Truncates, so 3,599 s gives 59 minutes.
			delta /= 60;
			text = String.format(App.getInstance().getResources().getString(R.string.makerstar_time_minute), delta + "");
		} else if (delta < (60 * 60 * 24)) {
			delta /= (60 * 60);
			text = String.format(App.getInstance().getResources().getString(R.string.makerstar_time_hour), delta + "");
		}else {
			// Days 1 and 2 use the yesterday and day-before-yesterday resources. From day 3 the
			// target date itself is shown.
			delta /= (60 * 60 * 24);
				if (delta == 1) {
					text = String.format(App.getInstance().getResources().getString(R.string.makerstar_time_yeaterday));
				} else if (delta == 2) {
					text = String.format(App.getInstance().getResources().getString(R.string.makerstar_time_before_yeaterday));
				} else {
					Date currentDate = new Date(currentTimesTamp);
					Date timesDate = new Date(timesTamp);
					Calendar calendar1 = Calendar.getInstance();//current calendar
					calendar1.setTime(currentDate);
					Calendar calendar2 = Calendar.getInstance();
					calendar2.setTime(timesDate);
					// Compares calendar years, so a 40-day gap that crosses the new year shows
					// "yyyy-MM-dd" instead of "MM-dd".
					boolean isSameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
					if (isSameYear) {
						SimpleDateFormat format = new SimpleDateFormat("MM-dd");
						String formatDate = format.format(timesDate);
						text = String.valueOf(formatDate);
					} else {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String formatDate =  format.format(timesDate);
						text = String.valueOf(formatDate);
					}
				}
		}
		return text;
	}


}
