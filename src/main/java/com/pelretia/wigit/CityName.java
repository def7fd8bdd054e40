/*
 * Maps Chinese place names to six-digit code strings through one static lookup table. getCityCode
 * is the only public entry point. It first calls init, which builds and fills the shared HashMap
 * on its first run, and then looks the name up. The table is built on demand at the first lookup
 * rather than when the class loads, and it stays in the static field for every later call. Lookups
 * match the exact string with no trimming or suffix handling, so any name not in the table yields
 * null.
 */
package com.pelretia.wigit;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use the class without creating an instance, and all of them
 * share the same table.
 */
public class CityName {
	/**
	 * Holds null until init first runs. After that it holds the table filled by the 350 put calls
	 * below, keyed by name with the code string as the value.
	 */
	private static Map<String, String> cityname;

	/**
	 * Fills the table lazily. Callers do not call this themselves: getCityCode calls it before
	 * every lookup, so the method must stay cheap once the table exists.
	 */
	private static void init(){
		// Later calls find the map already non-null and return at once. The 350 puts are therefore
		// paid for by the first lookup rather than by every lookup.
		if (cityname==null) {
			// The map is created and stored in the field first, then filled in place, so every put
			// below goes into this one shared instance.
			cityname = new HashMap<String, String>();
			// Keys are bare names with no administrative suffix. For example, getCityCode("北京")
			// returns "100001", but "北京市" is not a key, so it returns null.
			cityname.put("北京",           "100001");
			cityname.put("天津",           "100002");
			cityname.put("上海",           "100003");
			cityname.put("重庆",           "100004");
			cityname.put("广州",           "100005");
			cityname.put("成都",           "100006");
			cityname.put("深圳",           "100007");
			cityname.put("武汉",           "100008");
			cityname.put("南京",           "100009");
			cityname.put("杭州",           "100010");
			cityname.put("鞍山",           "100011");
			cityname.put("安阳",           "100012");
			cityname.put("安庆",           "100013");
			cityname.put("安康",           "100014");
			cityname.put("阿克苏",         "100015");
			cityname.put("安顺",           "100016");
			cityname.put("阿勒泰",         "100017");
			cityname.put("阿拉善",         "100018");
			cityname.put("阿坝",           "100019");
			cityname.put("阿里",           "100020");
			cityname.put("阿拉尔",         "100021");
			cityname.put("保定",           "100022");
			cityname.put("滨州",           "100023");
			cityname.put("包头",           "100024");
			cityname.put("宝鸡",           "100025");
			cityname.put("本溪",           "100026");
			cityname.put("蚌埠",           "100027");
			cityname.put("北海",           "100028");
			// Keys range from two to four characters. The spaces after each key sit outside the
			// string literal and only align the columns, so no key contains whitespace.
			cityname.put("巴彦淖尔",         "100029");
			cityname.put("白城",           "100030");
			cityname.put("白山",           "100031");
			cityname.put("亳州",           "100032");
			cityname.put("巴中",           "100033");
			cityname.put("白银",           "100034");
			cityname.put("百色",           "100035");
			cityname.put("毕节",           "100036");
			cityname.put("巴音郭楞",         "100037");
			cityname.put("保山",           "100038");
			cityname.put("博尔塔拉",         "100039");
			// The codes rise by one per line, from 100001 at the top to 100347 at the end of this
			// run. A name inserted in the middle would need every later code renumbered to keep
			// that sequence; appending with the next free number keeps the existing codes
			// unchanged.
			cityname.put("长沙",           "100040");
			cityname.put("长春",           "100041");
			cityname.put("常州",           "100042");
			cityname.put("沧州",           "100043");
			cityname.put("赤峰",           "100044");
			cityname.put("承德",           "100045");
			cityname.put("常德",           "100046");
			cityname.put("长治",           "100047");
			cityname.put("郴州",           "100048");
			cityname.put("滁州",           "100049");
			cityname.put("巢湖",           "100050");
			cityname.put("潮州",           "100051");
			cityname.put("昌吉",           "100052");
			cityname.put("池州",           "100053");
			cityname.put("楚雄",           "100054");
			cityname.put("昌都",           "100055");
			cityname.put("大连",           "100056");
			cityname.put("东莞",           "100057");
			cityname.put("德州",           "100058");
			cityname.put("东营",           "100059");
			cityname.put("大庆",           "100060");
			cityname.put("大同",           "100061");
			cityname.put("丹东",           "100062");
			cityname.put("德阳",           "100063");
			cityname.put("达州",           "100064");
			cityname.put("大理",           "100065");
			cityname.put("大兴安岭",         "100066");
			cityname.put("定西",           "100067");
			cityname.put("德宏",           "100068");
			cityname.put("钓鱼岛",         "100069");
			cityname.put("鄂尔多斯",         "100070");
			cityname.put("恩施",           "100071");
			cityname.put("鄂州",           "100072");
			cityname.put("福州",           "100073");
			cityname.put("佛山",           "100074");
			cityname.put("抚顺",           "100075");
			cityname.put("阜阳",           "100076");
			cityname.put("阜新",           "100077");
			cityname.put("抚州",           "100078");
			cityname.put("防城港",         "100079");
			cityname.put("贵阳",           "100080");
			cityname.put("桂林",           "100081");
			cityname.put("赣州",           "100082");
			cityname.put("广元",           "100083");
			cityname.put("广安",           "100084");
			cityname.put("贵港",           "100085");
			cityname.put("固原",           "100086");
			cityname.put("甘南",           "100087");
			cityname.put("甘孜",           "100088");
			cityname.put("果洛",           "100089");
			cityname.put("哈尔滨",         "100090");
			cityname.put("合肥",           "100091");
			cityname.put("呼和浩特",         "100092");
			cityname.put("海口",           "100093");
			cityname.put("邯郸",           "100094");
			cityname.put("惠州",           "100095");
			cityname.put("菏泽",           "100096");
			cityname.put("衡水",           "100097");
			cityname.put("淮安",           "100098");
			cityname.put("衡阳",           "100099");
			cityname.put("葫芦岛",         "100100");
			cityname.put("淮南",           "100101");
			cityname.put("汉中",           "100102");
			cityname.put("怀化",           "100103");
			cityname.put("淮北",           "100104");
			cityname.put("黄冈",           "100105");
			cityname.put("湖州",           "100106");
			cityname.put("黄石",           "100107");
			cityname.put("呼伦贝尔",         "100108");
			cityname.put("河源",           "100109");
			cityname.put("鹤壁",           "100110");
			cityname.put("黄山",           "100111");
			cityname.put("红河",           "100112");
			cityname.put("河池",           "100113");
			cityname.put("哈密",           "100114");
			cityname.put("黑河",           "100115");
			cityname.put("贺州",           "100116");
			cityname.put("海西",           "100117");
			cityname.put("和田",           "100118");
			cityname.put("海北",           "100119");
			cityname.put("海东",           "100120");
			cityname.put("黄南",           "100121");
			cityname.put("济南",           "100122");
			cityname.put("济宁",           "100123");
			cityname.put("吉林",           "100124");
			cityname.put("锦州",           "100125");
			cityname.put("金华",           "100126");
			cityname.put("嘉兴",           "100127");
			cityname.put("江门",           "100128");
			cityname.put("荆州",           "100129");
			cityname.put("焦作",           "100130");
			cityname.put("晋中",           "100131");
			cityname.put("佳木斯",         "100132");
			cityname.put("九江",           "100133");
			cityname.put("晋城",           "100134");
			cityname.put("荆门",           "100135");
			cityname.put("鸡西",           "100136");
			cityname.put("吉安",           "100137");
			cityname.put("揭阳",           "100138");
			cityname.put("景德镇",         "100139");
			cityname.put("济源",           "100140");
			cityname.put("酒泉",           "100141");
			cityname.put("金昌",           "100142");
			cityname.put("嘉峪关",         "100143");
			cityname.put("昆明",           "100144");
			cityname.put("开封",           "100145");
			cityname.put("喀什",           "100146");
			cityname.put("克拉玛依",         "100147");
			cityname.put("库尔勒",         "100148");
			cityname.put("克孜勒苏",         "100149");
			cityname.put("兰州",           "100150");
			cityname.put("拉萨",           "100151");
			cityname.put("廊坊",           "100152");
			cityname.put("临沂",           "100153");
			cityname.put("洛阳",           "100154");
			cityname.put("聊城",           "100155");
			cityname.put("柳州",           "100156");
			cityname.put("连云港",         "100157");
			cityname.put("临汾",           "100158");
			cityname.put("漯河",           "100159");
			cityname.put("辽阳",           "100160");
			cityname.put("乐山",           "100161");
			cityname.put("泸州",           "100162");
			cityname.put("六安",           "100163");
			cityname.put("娄底",           "100164");
			cityname.put("莱芜",           "100165");
			cityname.put("龙岩",           "100166");
			cityname.put("吕梁",           "100167");
			cityname.put("丽水",           "100168");
			cityname.put("凉山",           "100169");
			cityname.put("丽江",           "100170");
			cityname.put("六盘水",         "100171");
			cityname.put("辽源",           "100172");
			cityname.put("来宾",           "100173");
			cityname.put("临沧",           "100174");
			cityname.put("陇南",           "100175");
			cityname.put("临夏",           "100176");
			cityname.put("林芝",           "100177");
			cityname.put("绵阳",           "100178");
			cityname.put("牡丹江",         "100179");
			cityname.put("茂名",           "100180");
			cityname.put("梅州",           "100181");
			cityname.put("马鞍山",         "100182");
			cityname.put("眉山",           "100183");
			cityname.put("宁波",           "100184");
			cityname.put("南宁",           "100185");
			cityname.put("南昌",           "100186");
			cityname.put("南通",           "100187");
			// The order of these put calls does not matter for lookups, because a HashMap finds a
			// key by its hash and not by its insertion position.
			cityname.put("南阳",           "100188");
			cityname.put("南充",           "100189");
			cityname.put("内江",           "100190");
			cityname.put("南平",           "100191");
			cityname.put("宁德",           "100192");
			cityname.put("怒江",           "100193");
			cityname.put("那曲",           "100194");
			cityname.put("平顶山",         "100195");
			cityname.put("濮阳",           "100196");
			cityname.put("盘锦",           "100197");
			cityname.put("莆田",           "100198");
			cityname.put("攀枝花",         "100199");
			cityname.put("萍乡",           "100200");
			cityname.put("平凉",           "100201");
			cityname.put("普洱",           "100202");
			cityname.put("青岛",           "100203");
			cityname.put("秦皇岛",         "100204");
			cityname.put("泉州",           "100205");
			cityname.put("齐齐哈尔",         "100206");
			cityname.put("清远",           "100207");
			cityname.put("曲靖",           "100208");
			cityname.put("衢州",           "100209");
			cityname.put("庆阳",           "100210");
			cityname.put("七台河",         "100211");
			cityname.put("钦州",           "100212");
			cityname.put("潜江",           "100213");
			cityname.put("黔东南",         "100214");
			cityname.put("黔南",           "100215");
			cityname.put("黔西南",         "100216");
			cityname.put("日照",           "100217");
			cityname.put("日喀则",         "100218");
			cityname.put("沈阳",           "100219");
			cityname.put("石家庄",         "100220");
			cityname.put("苏州",           "100221");
			cityname.put("汕头",           "100222");
			cityname.put("商丘",           "100223");
			cityname.put("三亚",           "100224");
			cityname.put("宿迁",           "100225");
			cityname.put("绍兴",           "100226");
			cityname.put("十堰",           "100227");
			cityname.put("四平",           "100228");
			cityname.put("三门峡",         "100229");
			cityname.put("邵阳",           "100230");
			cityname.put("上饶",           "100231");
			cityname.put("遂宁",           "100232");
			cityname.put("三明",           "100233");
			cityname.put("绥化",           "100234");
			cityname.put("石河子",         "100235");
			cityname.put("宿州",           "100236");
			cityname.put("韶关",           "100237");
			cityname.put("松原",           "100238");
			cityname.put("随州",           "100239");
			cityname.put("汕尾",           "100240");
			cityname.put("双鸭山",         "100241");
			cityname.put("朔州",           "100242");
			cityname.put("石嘴山",         "100243");
			cityname.put("商洛",           "100244");
			cityname.put("神农架",         "100245");
			cityname.put("山南",           "100246");
			cityname.put("太原",           "100247");
			cityname.put("唐山",           "100248");
			cityname.put("泰安",           "100249");
			cityname.put("台州",           "100250");
			cityname.put("泰州",           "100251");
			cityname.put("铁岭",           "100252");
			cityname.put("通辽",           "100253");
			cityname.put("通化",           "100254");
			cityname.put("天水",           "100255");
			cityname.put("铜陵",           "100256");
			cityname.put("铜川",           "100257");
			cityname.put("铜仁",           "100258");
			cityname.put("天门",           "100259");
			cityname.put("塔城",           "100260");
			cityname.put("吐鲁番",         "100261");
			cityname.put("图木舒克",         "100262");
			cityname.put("无锡",           "100263");
			cityname.put("乌鲁木齐",         "100264");
			cityname.put("威海",           "100265");
			cityname.put("潍坊",           "100266");
			cityname.put("温州",           "100267");
			cityname.put("芜湖",           "100268");
			cityname.put("渭南",           "100269");
			cityname.put("乌海",           "100270");
			cityname.put("梧州",           "100271");
			cityname.put("乌兰察布",         "100272");
			cityname.put("武威",           "100273");
			cityname.put("文山",           "100274");
			cityname.put("吴忠",           "100275");
			cityname.put("五家渠",         "100276");
			cityname.put("五指山",         "100277");
			cityname.put("西安",           "100278");
			cityname.put("厦门",           "100279");
			cityname.put("西宁",           "100280");
			cityname.put("徐州",           "100281");
			cityname.put("咸阳",           "100282");
			cityname.put("邢台",           "100283");
			cityname.put("襄阳",           "100284");
			cityname.put("新乡",           "100285");
			cityname.put("湘潭",           "100286");
			cityname.put("许昌",           "100287");
			// put replaces the value of an existing key. Adding a name that is already present
			// would therefore silently change its code instead of creating a second entry.
			cityname.put("信阳",           "100288");
			cityname.put("孝感",           "100289");
			cityname.put("忻州",           "100290");
			cityname.put("咸宁",           "100291");
			cityname.put("新余",           "100292");
			cityname.put("宣城",           "100293");
			cityname.put("仙桃",           "100294");
			cityname.put("锡林郭勒",         "100295");
			cityname.put("湘西",           "100296");
			cityname.put("兴安",           "100297");
			cityname.put("西双版纳",         "100298");
			cityname.put("银川",           "100299");
			cityname.put("宜昌",           "100300");
			cityname.put("烟台",           "100301");
			cityname.put("扬州",           "100302");
			cityname.put("盐城",           "100303");
			cityname.put("营口",           "100304");
			cityname.put("岳阳",           "100305");
			cityname.put("运城",           "100306");
			cityname.put("榆林",           "100307");
			cityname.put("宜宾",           "100308");
			cityname.put("阳泉",           "100309");
			cityname.put("延安",           "100310");
			cityname.put("益阳",           "100311");
			cityname.put("永州",           "100312");
			cityname.put("玉林",           "100313");
			cityname.put("宜春",           "100314");
			cityname.put("阳江",           "100315");
			cityname.put("延边",           "100316");
			cityname.put("玉溪",           "100317");
			cityname.put("伊犁",           "100318");
			cityname.put("云浮",           "100319");
			cityname.put("伊春",           "100320");
			cityname.put("雅安",           "100321");
			cityname.put("鹰潭",           "100322");
			cityname.put("玉树",           "100323");
			cityname.put("郑州",           "100324");
			cityname.put("珠海",           "100325");
			cityname.put("淄博",           "100326");
			cityname.put("中山",           "100327");
			cityname.put("枣庄",           "100328");
			cityname.put("张家口",         "100329");
			cityname.put("株洲",           "100330");
			cityname.put("镇江",           "100331");
			cityname.put("周口",           "100332");
			cityname.put("湛江",           "100333");
			cityname.put("驻马店",         "100334");
			cityname.put("肇庆",           "100335");
			cityname.put("自贡",           "100336");
			cityname.put("遵义",           "100337");
			cityname.put("漳州",           "100338");
			cityname.put("舟山",           "100339");
			cityname.put("张掖",           "100340");
			cityname.put("资阳",           "100341");
			cityname.put("张家界",         "100342");
			cityname.put("昭通",           "100343");
			cityname.put("中卫",           "100344");
			cityname.put("崇左",           "100345");
			cityname.put("迪庆",           "100346");
			// This is the last entry in the sequential run, with code 100347, the highest value in
			// that run.
			cityname.put("鹤岗",           "100347");
			
			// These three entries fall outside the 1000xx run and use their own code values.
			// Callers get them back through the same lookup with no special handling.
			cityname.put("台湾",           "710000");
			cityname.put("香港",           "810000");
			cityname.put("澳门",           "820000");
		}
	}
	
	/**
	 * Returns the code for an exact key match, or null when the name is absent. A null argument
	 * also yields null, since HashMap accepts a null key in get and none was stored. Callers must
	 * therefore check for null before using the result.
	 */
	public static String getCityCode(String cityName)
	{
		// init must run before the get. Without it, the first lookup would read the still-null
		// field and throw a NullPointerException.
		init();
		// Matching is exact, including whitespace. For example, " 上海" with a leading space returns
		// null, while "上海" returns "100003".
		return cityname.get(cityName);
	}
	
}
