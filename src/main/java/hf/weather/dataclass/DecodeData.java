/*
 * Converts the numeric codes and short strings found in weather data into Chinese display text and
 * Android drawable resource IDs for forecast, live-condition and life-index views. Each method is
 * a self-contained lookup or string join with no shared state, so calls may come in any order.
 * Weather codes 0 to 35 drive the text, forecast-icon and live-icon lookups alike. The widget
 * helpers chain widget_weather_change into decode_weather to build a combined forecast phrase.
 * Index decoders either return labelled text or fill a ZuType object in place.
 */
package hf.weather.dataclass;

import hf.weather.R;

/**
 * Has no fields, so every result depends only on the arguments and one instance can serve every
 * caller.
 */
public class DecodeData {
// 解析返回天气类型
public String decode_weather(int weathertype){
	String StrTemp;
	switch (weathertype) {
	case 0:
		StrTemp = "晴";
		break;
	case 1:
		StrTemp = "多云";
		break;
	case 2:
		StrTemp = "阴";
		break;
	case 3:
		StrTemp = "阵雨";
		break;
	case 4:
		StrTemp = "雷阵雨";
		break;
	case 5:
		StrTemp = "雷阵雨并伴有冰雹";
		break;
	case 6:
		StrTemp = "雨夹雪";
		break;
	case 7:
		StrTemp = "小雨";
		break;
	case 8:
		StrTemp = "中雨";
		break;
	case 9:
		StrTemp = "大雨";
		break;
	case 10:
		StrTemp = "暴雨";
		break;
	case 11:
		StrTemp = "大暴雨";
		break;
	case 12:
		StrTemp = "特大暴雨";
		break;
	case 13:
		StrTemp = "阵雪";
		break;
	case 14:
		StrTemp = "小雪";
		break;
	case 15:
		StrTemp = "中雪";
		break;
	case 16:
		StrTemp = "大雪";
		break;
	case 17:
		StrTemp = "暴雪";
		break;
	case 18:
		StrTemp = "雾";
		break;
	case 19:
		StrTemp = "冻雨";
		break;
	case 20:
		StrTemp = "沙尘暴";
		break;
	case 21:
		StrTemp = "小雨-中雨";
		break;
	case 22:
		StrTemp = "中雨-大雨";
		break;
	case 23:
		StrTemp = "大雨-暴雨";
		break;
	case 24:
		StrTemp = "暴雨-大暴雨";
		break;
	case 25:
		StrTemp = "大暴雨-特大暴雨";
		break;
	case 26:
		StrTemp = "小雪-中雪";
		break;
	case 27:
		StrTemp = "中雪-大雪";
		break;
	case 28:
		StrTemp = "大雪-暴雪";
		break;
	case 29:
		StrTemp = "浮尘";
		break;
	case 30:
		StrTemp = "扬沙";
		break;
	case 31:
		StrTemp = "强扬沙暴";
		break;
	case 32:
		StrTemp = "飑";
		break;
	case 33:
		StrTemp = "龙卷风";
		break;
	case 34:
		StrTemp = "弱高吹雪";
		break;
	case 35:
		StrTemp = "轻雾";
		break;

	default:
		StrTemp = "9999";
		break;
	}
	return StrTemp;
}
// 解析天气图片
public int decode_weatherPic(int weathertype,Boolean iflight){
	// For an unknown code the day branch below falls back to d00, while the night default assigns
	// nothing, so the night branch returns this initial 9999.
	int picRes = 9999;
	if(iflight){
		switch (weathertype) {
		case 0:
			picRes = R.drawable.d00;
			break;
		case 1:
			picRes = R.drawable.d01;
			break;
		case 2:
			picRes = R.drawable.d02;
			break;
		case 3:
			picRes = R.drawable.d03;
			break;
		case 4:
			picRes = R.drawable.d04;
			break;
		case 5:
			picRes = R.drawable.d05;
			break;
		case 6:
			picRes = R.drawable.d06;
			break;
		case 7:
			picRes = R.drawable.d07;
			break;
		case 8:
			picRes = R.drawable.d08;
			break;
		case 9:
			picRes = R.drawable.d09;
			break;
		case 10:
			picRes = R.drawable.d10;
			break;
		case 11:
			picRes = R.drawable.d11;
			break;
		case 12:
			picRes = R.drawable.d12;
			break;
		case 13:
			picRes = R.drawable.d13;
			break;
		case 14:
			picRes = R.drawable.d14;
			break;
		case 15:
			picRes = R.drawable.d15;
			break;
		case 16:
			picRes = R.drawable.d16;
			break;
		case 17:
			picRes = R.drawable.d17;
			break;
		case 18:
			picRes = R.drawable.d18;
			break;
		case 19:
			picRes = R.drawable.d19;
			break;
		case 20:
			picRes = R.drawable.d20;
			break;
		case 21:
			picRes = R.drawable.d21;
			break;
		case 22:
			picRes = R.drawable.d22;
			break;
		case 23:
			picRes = R.drawable.d23;
			break;
		case 24:
			picRes = R.drawable.d24;
			break;
		case 25:
			picRes = R.drawable.d25;
			break;
		case 26:
			picRes = R.drawable.d26;
			break;
		case 27:
			picRes = R.drawable.d27;
			break;
		case 28:
			picRes = R.drawable.d28;
			break;
		case 29:
			picRes = R.drawable.d29;
			break;
		case 30:
			picRes = R.drawable.d30;
			break;
		case 31:
			picRes = R.drawable.d31;
			break;
		case 32:
			picRes = R.drawable.d32;
			break;
		case 33:
			picRes = R.drawable.d33;
			break;
		case 34:
			picRes = R.drawable.d34;
			break;
		case 35:
			picRes = R.drawable.d35;
			break;
		default:
			picRes = R.drawable.d00;
			break;
		}
		}else {
			switch (weathertype) {
			case 0:
				picRes = R.drawable.n00;
				break;
			case 1:
				picRes = R.drawable.n01;
				break;
			case 2:
				picRes = R.drawable.n02;
				break;
			case 3:
				picRes = R.drawable.n03;
				break;
			case 4:
				picRes = R.drawable.n04;
				break;
			case 5:
				picRes = R.drawable.n05;
				break;
			case 6:
				picRes = R.drawable.n06;
				break;
			case 7:
				picRes = R.drawable.n07;
				break;
			case 8:
				picRes = R.drawable.n08;
				break;
			case 9:
				picRes = R.drawable.n09;
				break;
			case 10:
				picRes = R.drawable.n10;
				break;
			case 11:
				picRes = R.drawable.n11;
				break;
			case 12:
				picRes = R.drawable.n12;
				break;
			case 13:
				picRes = R.drawable.n13;
				break;
			case 14:
				picRes = R.drawable.n14;
				break;
			case 15:
				picRes = R.drawable.n15;
				break;
			case 16:
				picRes = R.drawable.n16;
				break;
			case 17:
				picRes = R.drawable.n17;
				break;
			case 18:
				picRes = R.drawable.n18;
				break;
			case 19:
				picRes = R.drawable.n19;
				break;
			case 20:
				picRes = R.drawable.n20;
				break;
			case 21:
				picRes = R.drawable.n21;
				break;
			case 22:
				picRes = R.drawable.n22;
				break;
			case 23:
				picRes = R.drawable.n23;
				break;
			case 24:
				picRes = R.drawable.n24;
				break;
			case 25:
				picRes = R.drawable.n25;
				break;
			case 26:
				picRes = R.drawable.n26;
				break;
			case 27:
				picRes = R.drawable.n27;
				break;
			case 28:
				picRes = R.drawable.n28;
				break;
			case 29:
				picRes = R.drawable.n29;
				break;
			case 30:
				picRes = R.drawable.n30;
				break;
			case 31:
				picRes = R.drawable.n31;
				break;
			case 32:
				picRes = R.drawable.n32;
				break;
			case 33:
				picRes = R.drawable.n33;
				break;
			case 34:
				picRes = R.drawable.n34;
				break;
			case 35:
				picRes = R.drawable.n35;
				break;
			default:
				break;
		}
	}
	return picRes;
}
// 解析风向
public String decode_windDir(int winddir){
	String StrTemp;
	switch (winddir) {
	case 0:
		StrTemp = "无风向";
		break;
	case 1:
		StrTemp = "东北风";
		break;
	case 2:
		StrTemp = "东风";
		break;
	case 3:
		StrTemp = "东南风";
		break;
	case 4:
		StrTemp = "南风";
		break;
	case 5:
		StrTemp = "西南风";
		break;
	case 6:
		StrTemp = "西风";
		break;
	case 7:
		StrTemp = "西北风";
		break;
	case 8:
		StrTemp = "北风";
		break;
	case 9:
		StrTemp = "旋风";
		break;

	default:
		StrTemp = "";
		break;
	}
	return StrTemp;
}
// 解析实况风向
public String decode_SKwindDir(int winddir){
	String StrTemp;
	switch (winddir) {
	case 0:
		StrTemp = "无";
		break;
	case 1:
		StrTemp = "东北风";
		break;
	case 2:
		StrTemp = "东风";
		break;
	case 3:
		StrTemp = "东南风";
		break;
	case 4:
		StrTemp = "南风";
		break;
	case 5:
		StrTemp = "西南风";
		break;
	case 6:
		StrTemp = "西风";
		break;
	case 7:
		StrTemp = "西北风";
		break;
	case 8:
		StrTemp = "北风";
		break;
	case 9:
		StrTemp = "旋风";
		break;

	default:
		StrTemp = "";
		break;
	}
	return StrTemp;
}
// 解析风力
public String decode_windPower(int windpower){
	String StrTemp;
	switch (windpower) {
	case 0:
		StrTemp = "微风";
		break;
	case 1:
		StrTemp = "3-4级";
		break;
	case 2:
		StrTemp = "4-5级";
		break;
	case 3:
		StrTemp = "5-6级";
		break;
	case 4:
		StrTemp = "6-7级";
		break;
	case 5:
		StrTemp = "7-8级";
		break;
	case 6:
		StrTemp = "8-9级";
		break;
	case 7:
		StrTemp = "9-10级";
		break;
	case 8:
		StrTemp = "10-11级";
		break;
	case 9:
		StrTemp = "11-12级";
		break;

	default:
		StrTemp = "";
		break;
	}
	return StrTemp;
}
// 早晨运动指数
//1 适宜 2 较适宜 3 较不适宜 4 不宜
public String decode_cl(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 1:
			StrTemp = "适宜";
			break;
		case 2:
			StrTemp = "较适宜";
			break;
		case 3:
			StrTemp = "较不适宜";
			break;
		case 4:
			StrTemp = "不宜";
			break;

		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		// Returning from inside the catch skips the labelling step below, which is what
		// distinguishes unparseable input ("") from an unknown level (bare label).
		return StrTemp;
	}
	StrTemp = "晨练：" + StrTemp;
	return StrTemp;
}


// 穿衣
//1 炎热 2 热 3 暖 4 舒适 5 温凉 6 凉 7 冷 8 寒冷
public String decode_cy(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 1:
			StrTemp = "炎热";
			break;
		case 2:
			StrTemp = "热";
			break;
		case 3:
			StrTemp = "暖";
			break;
		case 4:
			StrTemp = "舒适";
			break;
		case 5:
			StrTemp = "温凉";
			break;
		case 6:
			StrTemp = "凉";
			break;
		case 7:
			StrTemp = "冷";
			break;
		case 8:
			StrTemp = "寒冷";
			break;

		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		return StrTemp;
	}
	StrTemp = "穿衣：" + StrTemp;
	return StrTemp;
}
// 感冒
//1 少发 2 较易发 3 易发 4 极易发
public String decode_gm(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 1:
			StrTemp = "少发";
			break;
		case 2:
			StrTemp = "较易发";
			break;
		case 3:
			StrTemp = "易发";
			break;
		case 4:
			StrTemp = "极易发";
			break;

		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		return StrTemp;
	}
	StrTemp = "感冒：" + StrTemp;
	return StrTemp;
}
// 舒适度
//0 舒适 1 暖 2 热 3 很热 4 酷热 5 凉 6 冷 7 寒冷 8 十分寒冷
public String decode_ssd(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 0:
			StrTemp = "舒适";
			break;
		case 1:
			StrTemp = "暖";
			break;
		case 2:
			StrTemp = "热";
			break;
		case 3:
			StrTemp = "很热";
			break;
		case 4:
			StrTemp = "酷热";
			break;
		case 5:
			StrTemp = "凉";
			break;
		case 6:
			StrTemp = "冷";
			break;
		case 7:
			StrTemp = "寒冷";
			break;
		case 8:
			StrTemp = "十分寒冷";
			break;
		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		return StrTemp;
	}
	StrTemp = "舒适度：" + StrTemp;
	return StrTemp;
}
// 洗车
//1 适宜 2 较适宜 3 较不宜 4 不宜
public String decode_xc(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 1:
			StrTemp = "适宜";
			break;
		case 2:
			StrTemp = "较适宜";
			break;
		case 3:
			StrTemp = "较不宜";
			break;
		case 4:
			StrTemp = "不宜";
			break;

		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		return StrTemp;
	}
	StrTemp = "洗车：" + StrTemp;
	return StrTemp;
}
// 晾晒
//0 无 1 少发 2 较易 3 容易 4 极易
public String decode_zs(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 0:
			StrTemp = "无";
			break;
		case 1:
			StrTemp = "少发";
			break;
		case 2:
			StrTemp = "较易";
			break;
		case 3:
			StrTemp = "容易";
			break;
		case 4:
			StrTemp = "极易";
			break;

		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		return StrTemp;
	}
	StrTemp = "晾晒：" + StrTemp;
	return StrTemp;
}
// 紫外线
//1 最弱 2 弱 3 中等 4 强 5 很强
public String decode_zwx(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 1:
			StrTemp = "最弱";
			break;
		case 2:
			StrTemp = "弱";
			break;
		case 3:
			StrTemp = "中等";
			break;
		case 4:
			StrTemp = "强";
			break;
		case 5:
			StrTemp = "很强";
			break;

		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		return StrTemp;
	}
	StrTemp = "紫外线：" + StrTemp;
	return StrTemp;
}
// 洗衣
//1：极适宜 2：适宜 3基本适宜 4：不太适宜 5：不宜
public String decode_ls(String decodestr){
	String StrTemp ="";
	try{
		int decodenum = Integer.parseInt(decodestr);
		switch (decodenum) {
		case 1:
			StrTemp = "极适宜";
			break;
		case 2:
			StrTemp = "适宜";
			break;
		case 3:
			StrTemp = "基本适宜";
			break;
		case 4:
			StrTemp = "不太适宜";
			break;
		case 5:
			StrTemp = "不宜";
			break;

		default :
			StrTemp = "";
			break;
		}
	}catch(Exception e){
		return StrTemp;
	}
	StrTemp = "洗衣：" + StrTemp;
	return StrTemp;
}
// 当前温度
public String decode_temp(String temnum){
	return temnum + "℃";
}
// 湿度
public String decode_humidity(String humnum){
	String humpstr;
	if(!humnum.equals("")){
		humpstr = humnum + "％";
		}else{
			humpstr ="暂无";
		}
	return humpstr;
}
// 实况图片
public int decode_SKweather(int weathertype){
	int resID;
	switch (weathertype) {
	case 0:
		resID = R.drawable.qing;
		break;
	case 1:
		resID = R.drawable.duoyun;
		break;
	case 2:
		resID = R.drawable.duoyun;
		break;
	case 3:
		resID = R.drawable.yu;
		break;
	case 4:
		resID = R.drawable.shandian;
		break;
	case 5:
		resID = R.drawable.shandian;
		break;
	case 6:
		resID = R.drawable.yu;
		break;
	case 7:
		resID = R.drawable.yu;
		break;
	case 8:
		resID = R.drawable.yu;
		break;
	case 9:
		resID = R.drawable.yu;
		break;
	case 10:
		resID = R.drawable.yu;
		break;
	case 11:
		resID = R.drawable.yu;
		break;
	case 12:
		resID = R.drawable.yu;
		break;
	case 13:
		resID = R.drawable.xue;
		break;
	case 14:
		resID = R.drawable.xue;
		break;
	case 15:
		resID = R.drawable.xue;
		break;
	case 16:
		resID = R.drawable.xue;
		break;
	case 17:
		resID = R.drawable.xue;
		break;
	case 18:
		resID = R.drawable.duoyun;
		break;
	case 19:
		resID = R.drawable.yu;
		break;
	case 20:
		resID = R.drawable.duoyun;
		break;
	case 21:
		resID = R.drawable.yu;
		break;
	case 22:
		resID = R.drawable.yu;
		break;
	case 23:
		resID = R.drawable.yu;
		break;
	case 24:
		resID = R.drawable.yu;
		break;
	case 25:
		resID = R.drawable.yu;
		break;
	case 26:
		resID = R.drawable.xue;
		break;
	case 27:
		resID = R.drawable.xue;
		break;
	case 28:
		resID = R.drawable.xue;
		break;
	case 29:
		resID = R.drawable.duoyun;
		break;
	case 30:
		resID = R.drawable.duoyun;
		break;
	case 31:
		resID = R.drawable.duoyun;
		break;
	case 32:
		resID = R.drawable.duoyun;
		break;
	case 33:
		resID = R.drawable.duoyun;
		break;
	case 34:
		resID = R.drawable.xue;
		break;
	case 35:
		resID = R.drawable.duoyun;
		break;
	default:
		resID = R.drawable.qing;
		break;
	}
	return resID;
}
// 解析生活指数
public void decode_zutype(ZuType zuType){
	// 感冒
	if(zuType.getTypename().equals("GM")){
		zuType.setTypechineseStr("感冒指数");
		zuType.setTypeimg(R.drawable.zu_ganmao);
		// GM levels 1 to 4 use the same words as decode_gm but carry no label prefix, since the
		// title is stored separately.
		switch(zuType.getTypeval()){

		case 1:
			zuType.setTypevalStr("少发");
			break;
		case 2:
			zuType.setTypevalStr("较易发");
			break;
		case 3:
			zuType.setTypevalStr("易发");
			break;
		case 4:
			zuType.setTypevalStr("极易发");
			break;
		default:
			zuType.setTypevalStr("");
			break;
		}
	// 洗车
	}else if(zuType.getTypename().equals("XC")){
		zuType.setTypechineseStr("洗车指数");
		zuType.setTypeimg(R.drawable.zu_xiche);
		switch(zuType.getTypeval()){

		case 1:
			zuType.setTypevalStr("适宜");
			break;
		case 2:
			zuType.setTypevalStr("较适宜");
			break;
		case 3:
			zuType.setTypevalStr("较不宜");
			break;
		case 4:
			zuType.setTypevalStr("不适宜");
			break;
		default:
			zuType.setTypevalStr("");
			break;
		}
		// 紫外线
	}else if(zuType.getTypename().equals("ZWX")){
		zuType.setTypechineseStr("紫外线指数");
		zuType.setTypeimg(R.drawable.zu_ziwaixian);
		switch(zuType.getTypeval()){

		case 1:
			zuType.setTypevalStr("最弱");
			break;
		case 2:
			zuType.setTypevalStr("弱");
			break;
		case 3:
			zuType.setTypevalStr("中等");
			break;
		case 4:
			zuType.setTypevalStr("强");
			break;
		case 5:
			zuType.setTypevalStr("很强");
			break;
		default:
			zuType.setTypevalStr("");
			break;
		}
		// 穿衣
	}else if(zuType.getTypename().equals("CY")){
		zuType.setTypechineseStr("穿衣指数");
		zuType.setTypeimg(R.drawable.zu_chuanyi);
		switch(zuType.getTypeval()){

		case 1:
			zuType.setTypevalStr("炎热");
			break;
		case 2:
			zuType.setTypevalStr("热舒适");
			break;
		case 3:
			zuType.setTypevalStr("舒适");
			break;
		case 4:
			zuType.setTypevalStr("凉舒适");
			break;
		case 5:
			zuType.setTypevalStr("温凉");
			break;
		case 6:
			zuType.setTypevalStr("凉");
			break;
		case 7:
			zuType.setTypevalStr("冷");
			break;
		case 8:
			zuType.setTypevalStr("寒冷");
			break;
		default:
			zuType.setTypevalStr("");
			break;
		}
		// 运动
	}else if(zuType.getTypename().equals("YD")){
		zuType.setTypechineseStr("运动指数");
		zuType.setTypeimg(R.drawable.zu_yundong);
		// The YD table only covers levels 1 to 3, so a value of 4 sets the level text to an empty
		// string.
		switch(zuType.getTypeval()){

		case 1:
			zuType.setTypevalStr("适宜");
			break;
		case 2:
			zuType.setTypevalStr("较适宜");
			break;
		case 3:
			zuType.setTypevalStr("较不宜");
			break;
		default :
			zuType.setTypevalStr("");
			break;
		}
	}
}
// 解析时间
public String decode_time(String timestr){
	int start;
	start = timestr.indexOf("-");
	String s1 = timestr.substring(0,start);
	String s2 = timestr.substring(start+1,timestr.length());

	int start2 = s2.indexOf("-");
	String s3 = s2.substring(0,start2);
	String s4 = s2.substring(start2+1,s2.length());


	int start3 = s4.indexOf(" ");
	String s5 = s4.substring(0,start3);
	String s6 = s4.substring(start3+1,s4.length());

	int start4 = s6.indexOf(":");
	String s7 = s6.substring(0,start4);

	String timedata;
	// The hour is compared as text, so only an exact "20" selects night; "21", "08" and "8" all
	// give 白天.
	if(s7.equals("20")){
		timedata = s3 + "." + s5+ " " + "夜间";
	}else {timedata = s3 + "." + s5+ " " + "白天";}
	return timedata;
}
// 解析气压
public String decode_pressure(String pressnum){
	// Appends the hectopascal unit to the given text without any check.
	return pressnum + "百帕";
}
/****************

	插件部分

*****************/
// 图形变换
public int widget_weather_change(int weathernum){
	switch (weathernum) {
	case 21://小雨-中雨
		weathernum = 8;
		break;
	case 22://中雨-大雨
		weathernum = 9;
		break;
	case 23://大雨-暴雨
		weathernum = 10;
		break;
	case 24://暴雨-大暴雨
		weathernum = 11;
		break;
	case 25://大暴雨-特大暴雨
		weathernum = 12;
		break;
	case 26://小雪-中雪
		weathernum = 15;
		break;
	case 27://中雪-大雪
		weathernum = 16;
		break;
	case 28://大雪-暴雪
		weathernum = 17;
		break;
	}
	return weathernum;
}
// 天气转换组合
public String decode_widgetCFweather(int weather1,int weather2){
	weather1 = widget_weather_change(weather1);
	weather2 = widget_weather_change(weather2);
	String s;
	if(weather1 != weather2){
		s = decode_weather(weather1)+"转"+decode_weather(weather2);
	}else {
		s = decode_weather(weather1);
	}
	return s;
}
// 插件星期解析
public String decode_week(String week){
	String weekstr;
	if(week.equals("1")){
		weekstr = "星期一";
	}else if(week.equals("2")) {
		weekstr = "星期二";
	}else if(week.equals("3")) {
		weekstr = "星期三";
	}else if(week.equals("4")) {
		weekstr = "星期四";
	}else if(week.equals("5")) {
		weekstr = "星期五";
	}else if(week.equals("6")) {
		weekstr = "星期六";
	}else {
		weekstr = "星期天";
	}
	return weekstr;
}

}
