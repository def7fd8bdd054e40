/*
 * Keeps the user's chosen service categories as one comma-separated string under the "caidan" key
 * of a private preferences file, and matches those names against a shared catalog of ItemDemo
 * entries that is built on first use. getUsed and getAllMag build the catalog first and save a
 * five-name default when the key is absent. removeMag and addMag only edit the stored string, and
 * they do nothing while the key is still absent. The catalog list and its items are static, so
 * every caller gets the same ItemDemo objects, and getAllMag rewrites their select flags.
 */
package com.pelretia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.pelretia.bean.ItemDemo;
import com.pelretia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class Magnets {

	/**
	 * Built once by initMagnets and kept for the life of the process; the lists returned by
	 * getUsed and getAllMag are new, but they hold these same item objects.
	 */
	private static List<ItemDemo> allist;
	private static String SP_NAME = "caidan";
	
	/**
	 * 返回已有的ItemDemo，显示为选择，可经过编辑
	 */
	public static List<ItemDemo> getUsed(Context ctx){
		initMagnets();
		
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// The literal "null" marks a missing key, so an empty string left after removing every
		// entry is kept as an empty choice and is not replaced by the defaults.
		String caidans = sp.getString("caidan", "null");
		if("null".equals(caidans)) {
			caidans = "租车代驾,宠物服务,模特摄影,代购服务,家政服务";
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
		// An empty stored string splits to a single empty name, which matches no item, so the
		// result is an empty list.
		String[] cds = caidans.split(",");
		
		List<ItemDemo> selected = new ArrayList<ItemDemo>();
		// The result follows the stored order; a name matching no catalog item is dropped, and a
		// name stored twice yields its item twice.
		for(int i=0; i < cds.length; i++) {
			String name = cds[i];
			for(ItemDemo demo: allist) {
				// Every catalog entry has the same title and long title, so either comparison
				// finds it.
				if(name.equals(demo.getTitle())||name.equals(demo.getLongTitle())) {
					selected.add(demo);
					break;
				}
			}
		}
		return selected;
	}
	
	/**
	 * 返回所有的项目列表，显示已经增加的项
	 */
	public static List<ItemDemo> getAllMag(Context ctx){
		initMagnets();
		
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String caidans = sp.getString("caidan", "null");
		if("null".equals(caidans)) {
			caidans = "租车代驾,宠物服务,模特摄影,代购服务,家政服务";
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
		String[] cds = caidans.split(",");
		List<ItemDemo> selected = new ArrayList<ItemDemo>();
		boolean isSelected = false;
		String name;
		
		// Walking the catalog rather than the stored names means the result always holds all
		// fifteen items in catalog order, with the choice shown only by the select flag.
		for(ItemDemo demo: allist) {
			isSelected = false;
			for(int i=0; i < cds.length; i++) {
				name = cds[i];
				if(name.equals(demo.getTitle())||name.equals(demo.getLongTitle())) {
					isSelected = true;
					break;
				}
			}
			// This changes the shared catalog object, so an item already returned by getUsed shows
			// the new flag too.
			demo.setSelect(isSelected);
			selected.add(demo);
		}
		
		return selected;
	}
	
	/**
	 * 删除一个服务类别
	 */
	public static void removeMag(Context ctx, ItemDemo demo) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String caidans = sp.getString("caidan", "null");
		if(!"null".equals(caidans)) {
			String[] cds = caidans.split(",");
			
			String name;
			// If the name is not stored, pos stays -1, no index is skipped, and the same names are
			// written back.
			int pos = -1;
			for(int i=0; i < cds.length; i++) {
				name = cds[i];
				// Only the first matching entry is removed, so a name stored twice needs two
				// calls.
				if(name.equals(demo.getTitle())||name.equals(demo.getLongTitle())) {
					pos = i;
					break;
				}
			}
			// Rebuilds the string without the removed index, e.g. "A,B,C" with pos 1 becomes "A",
			// then "A,C".
			caidans = "";
			for(int i=0; i < cds.length; i++) {
				if(i == pos) continue;
				if("".equals(caidans)) {
					caidans = cds[i];
				} else {
					caidans = caidans + "," + cds[i];
				}
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
	}
	/**
	 * 增加指定的ItemDemo
	 */
	public static void addMag(Context ctx, ItemDemo demo) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String caidans = sp.getString("caidan", "null");
		// With the key still absent the addition is dropped, so a call made before getUsed or
		// getAllMag has stored the defaults has no effect.
		if(!"null".equals(caidans)) {
			if("".equals(caidans)) {
				caidans = demo.getTitle();
			} else {
				// Only the short title is appended, and nothing checks whether it is already
				// present, so adding it twice stores it twice.
				caidans = caidans + "," + demo.getTitle();
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
	}
	
	/**
	 * 初始化所有服务类别列表
	 */
	private static void initMagnets() {
		
		// Fills the list only on the first call; later calls find it non-null and return at once.
		if(null == allist) {
			
			allist = new ArrayList<ItemDemo>();
			
			ItemDemo item1 = new ItemDemo();
			item1.setTitle("家政服务");
			item1.setLongTitle("家政服务");
			item1.setDesc("家政服务是指家庭性服务，为老人小孩提供");
			item1.setPic(R.drawable.jiazheng);
			item1.setBackgroundColor(Color.parseColor("#00B3FF"));
			allist.add(item1);
			
			ItemDemo item2 = new ItemDemo();
			item2.setTitle("私人导游");
			item2.setLongTitle("私人导游");
			item2.setDesc("私人导游分为地方陪同、普通话导游、外语导游等随身导游服务。");
			item2.setPic(R.drawable.daoyou);
			item2.setBackgroundColor(Color.parseColor("#FF7100"));
			allist.add(item2);
			
			
			ItemDemo item4 = new ItemDemo();
			item4.setTitle("宠物服务");
			item4.setLongTitle("宠物服务");
			item4.setDesc("宠物服务包括宠物寄养、宠物美容、宠物配种以及宠物相关服务。");
			item4.setPic(R.drawable.chongwu);
			item4.setBackgroundColor(Color.parseColor("#66C811"));
			allist.add(item4);

			
			
			ItemDemo item5 = new ItemDemo();
			item5.setTitle("推广促销");
			item5.setLongTitle("推广促销");
			item5.setDesc("推广分为线上推广和线下推广，包括发传单、网站推广、论坛推广等；促销主要包括兼职信息，超市促销、卖场促销、礼仪促销等。");
			item5.setPic(R.drawable.cuxiao);
			item5.setBackgroundColor(Color.parseColor("#FF7100"));
			allist.add(item5);
			
			
			
			ItemDemo item6 = new ItemDemo();
			item6.setTitle("模特摄影");
			item6.setLongTitle("模特摄影");
			item6.setDesc("模特包括平面模特、淘宝模特、试衣模特和礼仪模特等；摄影服务可分为人像摄影、婚礼摄影、艺术摄影、商业摄影等等。");
			item6.setPic(R.drawable.sheying);
			item6.setBackgroundColor(Color.parseColor("#00B3FF"));
			allist.add(item6);

			
			ItemDemo item7 = new ItemDemo();
			item7.setTitle("租车代驾");
			item7.setLongTitle("租车代驾");
			item7.setDesc("租车，可以租车回家、租车游玩等；酒后代驾、商业代驾、长途代驾、旅游代驾等。");
			item7.setPic(R.drawable.daijia);
			item7.setBackgroundColor(Color.parseColor("#00B3FF"));
			allist.add(item7);
			
			
			ItemDemo item8 = new ItemDemo();
			item8.setTitle("同城跑腿");
			item8.setLongTitle("同城跑腿");
			item8.setDesc("同城跑腿，跑腿送东西、可以跑腿买饭、跑腿拿快递等等。");
			item8.setPic(R.drawable.paotui);
			item8.setBackgroundColor(Color.parseColor("#66C811"));
			allist.add(item8);
			
			ItemDemo item9 = new ItemDemo();
			item9.setTitle("翻译写作");
			item9.setLongTitle("翻译写作");
			item9.setDesc("可以提供英语翻译、日语翻译、法语翻译等；文档类写作、参考文献的提供等。");
			item9.setPic(R.drawable.xiezuo);
			item9.setBackgroundColor(Color.parseColor("#FF7100"));
			allist.add(item9);

			
			ItemDemo item10 = new ItemDemo();
			item10.setTitle("代购服务");
			item10.setLongTitle("代购服务");
			item10.setDesc("帮助更多的用户实现各种海外品牌的代购服务，买到国内无法买到的品牌。");
			item10.setPic(R.drawable.daigou);
			item10.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item10);
			
			
			ItemDemo item11 = new ItemDemo();
			item11.setTitle("搬家送货");
			item11.setLongTitle("搬家送货");
			item11.setDesc("可以提供居民搬家、公司搬家、小型搬家、长途搬家、钢琴搬运、家具拆装等服务。");
			item11.setPic(R.drawable.banjia);
			item11.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item11);

			
			ItemDemo item12 = new ItemDemo();
			item12.setTitle("家教服务");
			item12.setLongTitle("家教服务");
			item12.setDesc("家教包括英语家教、奥数家教、中高考家教、舞蹈家教等家教服务。");
			item12.setPic(R.drawable.jiajiao);
			item12.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item12);
			
			
			ItemDemo item13 = new ItemDemo();
			item13.setTitle("代人排队");
			item13.setLongTitle("代人排队");
			item13.setDesc("帮助没有时间的人排队，比如银行排队、医院挂号、买票排队等等。");
			item13.setPic(R.drawable.paidui);
			item13.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item13);

			
			ItemDemo item14 = new ItemDemo();
			item14.setTitle("搭便车");
			item14.setLongTitle("搭便车");
			item14.setDesc("可以提供顺风车、拼车、春节回家搭便车、上下班搭便车等。");
			item14.setPic(R.drawable.dabianche);
			item14.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item14);
			
			ItemDemo item15 = new ItemDemo();
			item15.setTitle("咨询服务");
			item15.setLongTitle("咨询服务");
			item15.setDesc("咨询包括房产咨询、法律咨询、各类资深专业业务咨询。");
			item15.setPic(R.drawable.zixun);
			item15.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item15);
			
			ItemDemo item20 = new ItemDemo();
			item20.setTitle("其他");
			item20.setLongTitle("其他");
			item20.setDesc("其他服务类别");
			item20.setPic(R.drawable.qita);
			item20.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item20);
			
		}
	}
}
