/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch seconds and epoch milliseconds, and turns
 * timestamps into Chinese display text such as relative ages, 昨天/前天 labels, durations and zodiac
 * signs. Every method is static and keeps no state. The only internal calls are getCurDateTime
 * passing a midnight string to getTime, secToTime padding through unitFormat, SecondstoDateformat
 * delegating to MillisecondtoDateformat, and getLastMonthTimePoints calling
 * getCurrentMonthTimePoints twice. Most methods take epoch seconds and multiply by 1000, while
 * calculateInvalidTime, TimeCompute and MillisecondtoDateformat take milliseconds.
 */
package com.lorvinex.diupin.until;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat") public class ComputingTime {

	public static final String tag = "ComputingTime";
	/**
	 * 根据输入的时间，返回时间戳
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") public static int getTime(String time){
	    String re_time = null;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date d ;
	    try {
	        d = sdf.parse(time);
	        long l = d.getTime();
	        String str = String.valueOf(l);
	        // Seconds come from the first ten digits of the millisecond string, which matches
	        // dividing by 1000 only while the value has 13 digits; for example 1700000000123 gives
	        // "1700000000".
	        re_time = str.substring(0, 10);
	    } catch (ParseException e) {
	    	e.printStackTrace();
	    }
	    System.out.println("re_time === " + re_time);
	    // On a ParseException re_time is still null, so parseInt throws NumberFormatException to
	    // the caller instead of returning a value.
	    return Integer.parseInt(re_time);
	}
	
	/**
	 * 根据时间戳，返回日期——年、月、日
	 * @param date
	 * @param time
	 * @return
	 */
	public static String getInitTime(String date,int time){
    	// date is a SimpleDateFormat pattern and time is epoch seconds; the 1000L literal makes
    	// the multiplication long so large second counts do not overflow int.
    	SimpleDateFormat sdf = new SimpleDateFormat(date);
    	String timeText = sdf.format(new Date(time*1000L));
		return timeText;
    }
	
	/**
	 * 获取星座
	 * @param birthmonth 出生月份
	 * @param birthday 出生日
	 * @return
	 */
	public static String getAstro(int birthmonth,int birthday){
		String astro="";
		// A month or day of 0 means unknown and yields an empty string.
		if(birthmonth!=0 && birthday!=0){
			int ia=birthmonth;
			String[] astroArr={"摩羯座","水瓶座","双鱼座","白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座"};
			// rr[m-1] is the first day of the sign that starts in month m, and that sign is
			// astroArr[m]; an earlier day steps back to the previous sign. For example month 3,
			// day 10 is below 21 and gives index 2, 双鱼座, while month 12, day 25 gives index 12,
			// which is why 摩羯座 appears at both ends of the 13-entry array.
			int []rr={20,19,21,21,21,22,23,23,23,23,22,22};
			int ii=ia;
			if (birthday < rr[ia-1]){
				ii--;
			}
			astro=	astroArr[ii];

		}
		return astro;
	}
	
	/**
	 * 获取当天零点对应的时间戳
	 */
	public static int getCurDateTime(){
		// Year, month and day are read in the default zone, the same zone in which getTime parses
		// the built string.
		TimeZone timeZone = TimeZone.getDefault(); 
		Calendar mCalendar = Calendar.getInstance(timeZone);
		int year = mCalendar.get(Calendar.YEAR);
		int month = (mCalendar.get(Calendar.MONTH) + 1) ;//calendar.MONTH返回的月份从0开始，所以要加1
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		// Month and day are not zero-padded, so a month of 3 and day of 5 gives "-3-5 00:00:00";
		// SimpleDateFormat still parses the shorter numeric fields.
		String nowTime = year+"-"+month+"-"+day+" "+"00:00:00";
		int cutDayTime = getTime(nowTime); 
		return cutDayTime;
	}
	
	/**
	 * 根据出生年份返回实际年龄
	 * @param birthyear 出生年份
	 * @return
	 */
	public static int getAge(int birthyear){
		if(birthyear!=0){
			int currentYear=Calendar.getInstance(Locale.US).get(Calendar.YEAR);
			// The result is the year difference minus one, clamped at 0; for example a birth year
			// 20 years before now gives 19.
			int age= currentYear-birthyear-1;
			
			if(age <= 0){
				return 0;
			}
			else{
				return age;
			}
		}else{
			return 0;
		}
		
	}
	
	/**
	 * 计算已过去的时间，描述为“xx年前”、“xx分钟前”等（只取最大的单位）
	 * @param targetTime 要计算的时间时间戳
	 * @return
	 */
	public static String calculateInvalidTime(long targetTime) {
		long nowTime = System.currentTimeMillis();
		// Targets later than now return an empty string.
		if (targetTime <= nowTime) {
			TimeZone timeZone = TimeZone.getTimeZone("ETC/GMT-8"); 
			Calendar mCalendar = Calendar.getInstance(timeZone);
			// The elapsed millisecond difference is read as a calendar instant, so year minus
			// 1970, the month, and day-of-month minus 1 stand for whole elapsed units.
			mCalendar.setTimeInMillis(nowTime - targetTime);
			int year = mCalendar.get(Calendar.YEAR) - 1970;
			int month = mCalendar.get(Calendar.MONTH);
			int day = mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = mCalendar.get(Calendar.MINUTE);
			HashMap<String, Integer> values = new HashMap<>();
			values.put("year", year);
			values.put("month", month);
			values.put("day", day);
			values.put("hour", hour);
			values.put("minute", minute);
			
			String[] strs = new String[] { "year", "month", "day", "hour", "minute" };
			ContentValues cv = new ContentValues();
			cv.put("year", "年");
			cv.put("month", "个月");
			cv.put("hour", "小时");
			cv.put("minute", "分钟");
			cv.put("day", "天");
			
			int j = 0;
			String timeStr = "";
			// Only the first nonzero unit, in the order year, month, day, hour, minute, is kept
			// because the loop breaks once j reaches 1; year 0, month 2 and day 5 give "2个月前".
			for(int i = 0; i < strs.length; i++) {
				if(values.get(strs[i]) > 0) {
					timeStr += values.get(strs[i]) + cv.getAsString(strs[i]);
					j++;
					if (j == 1) {
						break;
					}
				}
			}
			if (TextUtils.isEmpty(timeStr)) {
				// When every unit is zero, meaning less than a minute has passed, the text is
				// still "1分钟前".
				return "1分钟前";
			}
			return timeStr + "前";
		}
		return "";
	}
	
	public static String converTime(long timestamp){  
    	Calendar c = Calendar.getInstance();  
        c.setTimeInMillis(System.currentTimeMillis());  
        TimeZone timeZone = TimeZone.getDefault();
        c.setTimeZone(timeZone);
        int nowYear = c.get(Calendar.YEAR);  
        int nowMonth = c.get(Calendar.MONTH) + 1;
        int nowDayInYear =c.get(Calendar.DAY_OF_YEAR);  
        
        // timestamp is in seconds. Fields are read in the default zone set above, so "today" and
        // the printed hour follow the device zone.
        c.setTimeInMillis(timestamp*1000 );  
        int createYear = c.get(Calendar.YEAR);
        int createMonth = c.get(Calendar.MONTH) + 1;
        int createDayInYear = c.get(Calendar.DAY_OF_YEAR);  
    	
    	String result = null;
        
    	// The same day gives "HH:mm". Within the same year, one day back gives 昨天, two days back
    	// gives 前天, a later day gives "time error", and anything older gives "MM-dd". A different
    	// year gives "yyyy-MM-dd", so the last day of the previous year also falls there.
    	if ((nowYear == createYear) && (nowMonth == createMonth) && (nowDayInYear == createDayInYear)){
    		int createMinute = c.get(Calendar.MINUTE);
    		int createHour = c.get(Calendar.HOUR_OF_DAY);
    		result = String.format("%02d:%02d", createHour, createMinute);
    	}else if ( nowYear == createYear ){
    		if ( (nowDayInYear - createDayInYear) == 1 ){
    			result = "昨天"; 
    		}else if ( (nowDayInYear - createDayInYear) == 2 ){
    			result = "前天";
    		}else if ( (nowDayInYear - createDayInYear) < 0 ){
    			result = "time error";
    		}else{
    			int createDayInMonth = c.get(Calendar.DAY_OF_MONTH);
    			result = String.format("%02d-%02d",createMonth, createDayInMonth);
    		}
    	}else if (nowYear != createYear){
    		int createDayInMonth = c.get(Calendar.DAY_OF_MONTH);
    		result = String.format("%d-%02d-%02d",  createYear, createMonth, createDayInMonth);
    	}
    	return result;
    } 
    
    /**
     * 换算时间
     * @param time
     */
    public static String calculateTime(long time){
    	Calendar c = Calendar.getInstance();  
        c.setTimeInMillis(System.currentTimeMillis());  
        TimeZone timeZone = TimeZone.getDefault();
        c.setTimeZone(timeZone);
        int nowYear = c.get(Calendar.YEAR);  
        int nowMonth = c.get(Calendar.MONTH) + 1;
        int nowDayInYear =c.get(Calendar.DAY_OF_YEAR);  
        
        c.setTimeInMillis(time * 1000);  
        int createYear = c.get(Calendar.YEAR);
        int createMonth = c.get(Calendar.MONTH) + 1;
        int createDayInYear = c.get(Calendar.DAY_OF_YEAR);  
        int createMinute = c.get(Calendar.MINUTE);
		int createHour = c.get(Calendar.HOUR_OF_DAY);
    	
    	String result = null;
        
    	// This follows converTime but adds the time to each label: 今天, 昨天, 前天 or 明天 plus " HH:mm".
    	// Other days of the same year, including later ones, give "MM-dd HH:mm", and other years
    	// give the date only.
    	if ((nowYear == createYear) && (nowMonth == createMonth) && (nowDayInYear == createDayInYear)){
    		result ="今天 "+ String.format("%02d:%02d", createHour, createMinute);
    	}else if ( nowYear == createYear ){
    		
    		if ( (nowDayInYear - createDayInYear) == 1 ){
        		
    			result = "昨天 "+String.format("%02d:%02d", createHour, createMinute); 
    		}else if ( (nowDayInYear - createDayInYear) == 2 ){
    			result = "前天 "+String.format("%02d:%02d", createHour, createMinute);
    		}else if ( (createDayInYear - nowDayInYear) == 1 ){
    			result = "明天 "+String.format("%02d:%02d", createHour, createMinute);
    		}else{
    			int createDayInMonth = c.get(Calendar.DAY_OF_MONTH);
    			result = String.format("%02d-%02d %02d:%02d",createMonth, createDayInMonth, createHour,createMinute);
    		}
    	}else if (nowYear != createYear){
    		int createDayInMonth = c.get(Calendar.DAY_OF_MONTH);
    		result = String.format("%d-%02d-%02d",  createYear, createMonth, createDayInMonth);
    	}
    	
    	return result;
    	
    }
    /**
     * 判断两个时间戳（秒）是否在同一天
     * @param ts
     * @param addtime
     * @return
     */
    public static boolean isSameDay(long ts, long addtime){
    	Calendar mCalendar = Calendar.getInstance();
    	// Both second-based timestamps are read in the default zone, and a day matches only when
    	// year and day-of-year are both equal.
    	mCalendar.setTimeInMillis(ts*1000);
    	int nowYear = mCalendar.get(Calendar.YEAR);
    	int nowDayInYear = mCalendar.get(Calendar.DAY_OF_YEAR);
    	
    	mCalendar.setTimeInMillis(addtime*1000);
    	int createYear = mCalendar.get(Calendar.YEAR);
    	int createDayInYear = mCalendar.get(Calendar.DAY_OF_YEAR);
		
    	if(nowYear==createYear && nowDayInYear==createDayInYear)
    		return true;
    	return false;
    }
    
    public static String TimeCompute(long itemtime,long nowTime){
    	Locale cn = new Locale("zh","CN");
    	// Both times are in milliseconds. The locale changes only the calendar's locale settings,
    	// not the zone, so fields are read in the default zone.
    	Calendar d = Calendar.getInstance(cn);
    	d.setTimeInMillis(nowTime);
    	
    	Calendar item = Calendar.getInstance(cn);
    	item.setTimeInMillis(itemtime);
    	
    	String time = String.format("%02d",item.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",item.get(Calendar.MINUTE));
    	if(d.get(Calendar.DAY_OF_YEAR) != item.get(Calendar.DAY_OF_YEAR) || d.get(Calendar.YEAR) != item.get(Calendar.YEAR)){
    		// Within the same year a gap of 1 gives 昨天 and a gap of 2 gives 前天; larger gaps give
    		// "MM-dd HH:mm".
    		if(d.get(Calendar.YEAR) == item.get(Calendar.YEAR) && (d.get(Calendar.DAY_OF_YEAR)-item.get(Calendar.DAY_OF_YEAR)) <=2){
				if(d.get(Calendar.DAY_OF_YEAR)-item.get(Calendar.DAY_OF_YEAR) <=1){
    				time = "昨天" + " " + time;
    			}else{
    				time = "前天" + " " + time;
    			}
    			
    		}else{
    			time = String.format("%02d",(item.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d",item.get(Calendar.DAY_OF_MONTH)) + " " + time;
    		}
    	}
    	if(d.get(Calendar.YEAR) != item.get(Calendar.YEAR)){
    		// For other years the year is put in front of the "MM-dd HH:mm" built above, giving
    		// "yyyy-MM-dd HH:mm".
    		time = item.get(Calendar.YEAR) + "-" + time;  
    	}
		return time;
    }
    
    public static String SecondstoDateformat(int Seconds){
    	// The cast to long happens before the multiplication, so large second counts do not
    	// overflow int.
    	long Millisecond = Seconds * (long)1000;
    	return MillisecondtoDateformat(Millisecond);
    }
    
   public static String MillisecondtoDateformat(long milliseconds){
    	Date date = new Date(milliseconds);
    	// The Date getters read the default zone and nothing is zero-padded, so a timestamp in
    	// March on day 5 at 09:07 prints "3/5 9:7".
    	return (date.getMonth() + 1) + "/" + date.getDate() + " " + date.getHours() + ":" + date.getMinutes();
    }
   
   /**
    * 秒数转xx小时xx分xx秒
    */
   public static String MilliseTime(int time){
	   // Units equal to zero are dropped: 3725 gives "1小时2分5秒" and 3605 gives "1小时5秒". Zero or
	   // negative input gives "" because no part is positive.
	   int hour = time /3600;
	   int hourYu = time %3600;
	   
	   int minute = hourYu/60;
	   int seconds = hourYu%60;
	   String strTime="";
	   if( hour > 0){
		   strTime = strTime + hour +"小时";
	   }
	   if(minute > 0){
		   strTime = strTime + minute + "分";
	   }
	   if(seconds > 0){
		   strTime = strTime + seconds + "秒";
	   }
	   
	   return strTime;
   }
   
   
   /**
    * 将秒数转换成 mm:ss 格式的字符串
    * 
    * @param time
    * @return String
    */
   public static String secToTime(int time) {
	   String timeStr = null;
	   int hour = 0;
	   int minute = 0;
	   int second = 0;
	   if (time <= 0)
		   return "00:00";
	   else {
		   minute = time / 60;
		   // Under an hour the result is "mm:ss". Otherwise it is "HH:mm:ss", so 3725 gives minute
		   // 62, then hour 1, minute 2, second 5, and finally "01:02:05". From 360000 seconds
		   // upward, which is more than 99 hours, the result is fixed at "99:59:59".
		   if (minute < 60) {
			   second = time % 60;
			   timeStr = unitFormat(minute) + ":" + unitFormat(second);
		   } else {
			   hour = minute / 60;
			   if (hour > 99)
				   return "99:59:59";
			   minute = minute % 60;
			   second = time - hour * 3600 - minute * 60;
			   timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
			   + unitFormat(second);
		   }
	   }
	   return timeStr;
   }
   /**
    * 将0~9的数字补零成两位字符串
    * 
    * @param i
    * @return String
    */
   public static String unitFormat(int i) {
	   String retStr = null;
	   // Only 0 to 9 get a leading zero; negative values stay as they are, so -5 gives "-5".
	   if (i >= 0 && i < 10)
		   retStr = "0" + Integer.toString(i);
	   else
		   retStr = "" + i;
	   return retStr;
   }
   
   /**
    * 格式化视频时长
    * @param duration
    * @return
    */
   public static String fromateVideoDuration(int duration){
	   String s;
	   String FORMAT="";
	   // 45 gives "00:45", 125 gives "02:05" and 3725 gives "01:02:05". There is no upper cap, so
	   // hours above 99 print with more digits.
	   if(duration < 60){
		   FORMAT="%02d:%02d";
		   s = String.format(FORMAT, 0, duration);
	   }else{
		   int second = duration % 60;
		   int mimute = duration / 60;
		   
		   if(mimute < 60){
			   FORMAT="%02d:%02d";
			   s = String.format(FORMAT,mimute,second);
		   }else{
			   int hour = mimute / 60;
			   mimute = mimute % 60;
			   FORMAT = "%02d:%02d:%02d";
			   s = String.format(FORMAT,hour,mimute,second);
		   }
	   }
	   return s;
   }
   
   
   /**
    * 格式化视频POST时间
    * @param time
    * @return
    */
  
   public static String fromateVideoPostTime(int time){
	   String POST_FORMAT = "yyyy-MM-dd";
	   SimpleDateFormat sdf = new SimpleDateFormat(POST_FORMAT);
	   // time is epoch seconds, and the date is formatted in the default zone.
	   String s =  sdf.format(new Date(time*1000L));
	   return s;
   }
   
   
   /**
    * 获取当前七天内的时间点，即七天前的时间戳~当前时间戳,可作为查询条件
    * @param current 当前时间戳
    * @return 一个包含两个值的int数组
    */
   public static int[] getSevenDaysTimePoints(int current){
	   long currentPoint = current * 1000L;
	   Calendar calendar = Calendar.getInstance();
	   // The start is seven days before the device clock at call time, because the calendar is
	   // never set from current; only the end uses the argument.
	   calendar.add(Calendar.DAY_OF_YEAR, -7);
	   long sevenDayAgo = calendar.getTimeInMillis();
	   
	   return new int[]{(int)(sevenDayAgo / 1000L), (int)(currentPoint / 1000L)};
	   
   }
   
   /**
    * 获取当前月份的时间段，即月初第一秒时间戳~当前时间戳,可作为查询条件
    * @param current
    * @return
    */
   public static int[] getCurrentMonthTimePoints(int current){
	   long currentMillis = current * 1000L;
	   
	   Calendar calendar = Calendar.getInstance();
	   calendar.setTimeInMillis(currentMillis);
	   
	   int currentDayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
	   int curentHour = calendar.get(Calendar.HOUR_OF_DAY);
	   int currentMinute = calendar.get(Calendar.MINUTE);
	   int currentSecond = calendar.get(Calendar.SECOND);
	   // Subtracting day-1 days and the current hour, minute and second moves the calendar to
	   // 00:00:00 on the first of the month. For example day 15 at 10:20:30 goes back 14 days, 10
	   // hours, 20 minutes and 30 seconds. Milliseconds are already zero because current is whole
	   // seconds.
	   calendar.add(Calendar.DAY_OF_MONTH, -(currentDayInMonth - 1));
	   calendar.add(Calendar.HOUR_OF_DAY,-curentHour);
	   calendar.add(Calendar.MINUTE, -currentMinute);
	   calendar.add(Calendar.SECOND, -currentSecond);
	   long monthAgo = calendar.getTimeInMillis();
	   
	   return new int[]{(int)(monthAgo / 1000L), (int)(currentMillis / 1000L)};
   }
   
   /**
    * 获取上月第一秒时间戳~上月末时间戳，可作为查询条件
    * @param current
    * @return
    */
   public static int[] getLastMonthTimePoints(int current){
	   int currentMonthFirst = getCurrentMonthTimePoints(current)[0];
	   // The end of the previous month is one second before the first second of the current month.
	   int lastPoint = currentMonthFirst - 1;
	   
	   long currentMillis = current * 1000L;
	   Calendar ca = Calendar.getInstance();
	   ca.setTimeInMillis(currentMillis);
	   // Calendar.add clamps the day to the shorter month, for example day 31 becomes 30, so the
	   // shifted instant stays inside the previous month and its month start is the range start.
	   ca.add(Calendar.MONTH, -1);
	   long lastMonthCurrent = ca.getTimeInMillis();
	   
	   int startPoint = getCurrentMonthTimePoints((int)(lastMonthCurrent / 1000L))[0]; 
	   
	   return new int[]{startPoint, lastPoint};
   }
}
