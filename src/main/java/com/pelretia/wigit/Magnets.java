/*
 * Keeps the user's chosen menu as a comma-separated string of titles in shared preferences, and
 * maps it onto a fixed catalogue of sixteen ItemDemo entries that is built once and kept in a
 * static list. getUsed returns the chosen entries in stored order, and getAllMag returns the whole
 * catalogue with each entry's select flag set. removeMag and addMag rewrite the string. Only the
 * two reading methods seed a default when the key is missing, and the edits do nothing until it
 * exists, so one of the readers must run first for an edit to persist.
 */
package com.pelretia.wigit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.pelretia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class Magnets {
	/**
	 * Used both as the preferences file name and as the key that holds the title string.
	 */
	private static String SP_NAME = "caidan";
	private static List<ItemDemo> allist;

	/**
	 * Walks the stored names in order and, for each, takes the first catalogue entry whose title
	 * or long title matches. Names that match nothing are skipped, and a repeated name yields the
	 * same object twice. With the default string, the result is the entries with citieid 7, 4, 6,
	 * 10 and 1.
	 */
	public static List<ItemDemo> getUsed(Context ctx) {
		initMagnets();
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// A missing key reads as the literal "null", which is replaced by five default titles and
		// committed.
		String caidans = sp.getString("caidan", "null");
		if ("null".equals(caidans)) {
			caidans = "租车代驾,宠物服务,模特摄影,代购服务,家政服务";
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
		String cds[] = caidans.split(",");
		List<ItemDemo> selected = new ArrayList<ItemDemo>();
		for (int i = 0; i < cds.length; i++) {
			String name = cds[i];
			for (ItemDemo demo : allist) {
				if (name.equals(demo.getTitle())
						|| name.equals(demo.getLongTitle())) {
					selected.add(demo);
					break;
				}
			}
		}
		return selected;
	}

	/**
	 * Returns a new list that holds the shared catalogue objects in catalogue order, not stored
	 * order. setSelect changes those shared objects, so the flags are also visible on entries that
	 * getUsed returns later.
	 */
	public static List<ItemDemo> getAllMag(Context ctx) {
		initMagnets();
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String caidans = sp.getString("caidan", "null");
		if ("null".equals(caidans)) {
			caidans = "租车代驾,宠物服务,模特摄影,代购服务,家政服务";
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
		String cds[] = caidans.split(",");
		List<ItemDemo> selected = new ArrayList<ItemDemo>();
		for (ItemDemo demo : allist) {
			boolean isSelected = false;
			for (int i = 0; i < cds.length; i++) {
				String name = cds[i];
				if (name.equals(demo.getTitle())
						|| name.equals(demo.getLongTitle())) {
					isSelected = true;
					break;
				}
			}
			demo.setSelect(isSelected);
			selected.add(demo);
		}
		return selected;
	}

	/**
	 * Drops only the first stored name that matches the item's title or long title, and keeps the
	 * rest in order, so "A,B,C" with B removed becomes "A,C". If nothing matches, pos stays -1 and
	 * the same string is written back. Nothing is done while the key is missing.
	 */
	public static void removeMag(Context ctx, ItemDemo demo) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String caidans = sp.getString("caidan", "null");
		if (!"null".equals(caidans)) {
			String cds[] = caidans.split(",");
			int pos = -1;
			for (int i = 0; i < cds.length; i++) {
				String name = cds[i];
				if (name.equals(demo.getTitle())
						|| name.equals(demo.getLongTitle())) {
					pos = i;
					break;
				}
			}
			caidans = "";
			for (int i = 0; i < cds.length; i++) {
				if (i != pos) {
					if ("".equals(caidans)) {
						caidans = cds[i];
					} else {
						caidans = caidans + "," + cds[i];
					}
				}
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
	}

	/**
	 * Appends the short title, not the long title, without checking whether it is already stored,
	 * so adding twice gives a duplicate that getUsed returns twice. An empty string takes the
	 * title alone so that it gets no leading comma.
	 */
	public static void addMag(Context ctx, ItemDemo demo) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String caidans = sp.getString("caidan", "null");
		if (!"null".equals(caidans)) {
			if ("".equals(caidans)) {
				caidans = demo.getTitle();
			} else {
				caidans = caidans + "," + demo.getTitle();
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("caidan", caidans);
			edit.commit();
		}
	}

	/**
	 * Builds the catalogue only on the first call and reuses it after that. Every entry's title
	 * equals its long title, and citieid runs from 1 to 16 in list order.
	 */
	private static void initMagnets() {
		if (allist == null) {
			allist = new ArrayList<ItemDemo>();
			ItemDemo item1 = new ItemDemo();
			item1.setTitle("家政服务");
			item1.setCitieid(1);
			item1.setLongTitle("家政服务");
			item1.setDesc("保洁、月嫂、钟点工、电脑维修、水电维修、管道疏通等管家服务应有尽有");
			item1.setPic(R.drawable.jiazheng);
			item1.setBackgroundColor(Color.parseColor("#00B3FF"));
			allist.add(item1);

			ItemDemo item2 = new ItemDemo();
			item2.setTitle("私人导游");
			item2.setCitieid(2);
			item2.setLongTitle("私人导游");
			item2.setDesc("专业的旅游向导业务、普通话导游、外语导游一对一服务精致体验");
			item2.setPic(R.drawable.daoyou);
			item2.setBackgroundColor(Color.parseColor("#FF7100"));
			allist.add(item2);

			ItemDemo item3 = new ItemDemo();
			item3.setTitle("陪同陪护");
			item3.setCitieid(3);
			item3.setLongTitle("陪同陪护");
			item3.setDesc("陪同游玩、聊天、看电影、心理开导、护理老人、病人、打造专属贴心服务");
			item3.setPic(R.drawable.peihu);
			item3.setBackgroundColor(Color.parseColor("#66C811"));
			allist.add(item3);

			ItemDemo item4 = new ItemDemo();
			item4.setTitle("宠物服务");
			item4.setCitieid(4);
			item4.setLongTitle("宠物服务");
			item4.setDesc("托宠遛宠、家庭式寄养、宠物美容、宠物配种及领养、训宠等其它相关服务");
			item4.setPic(R.drawable.chongwu);
			item4.setBackgroundColor(Color.parseColor("#66C811"));
			allist.add(item4);

			ItemDemo item5 = new ItemDemo();
			item5.setTitle("推广促销");
			item5.setCitieid(5);
			item5.setLongTitle("推广促销");
			item5.setDesc("传单速递、市场推广、网络营销、商品促销、免费试用等样样俱全");
			item5.setPic(R.drawable.cuxiao);
			item5.setBackgroundColor(Color.parseColor("#FF7100"));
			allist.add(item5);

			ItemDemo item6 = new ItemDemo();
			item6.setTitle("模特摄影");
			item6.setLongTitle("模特摄影");
			item6.setCitieid(6);
			item6.setDesc("平面模特、网店模特、展会模特,随你,人像摄影、婚礼摄影、商业摄影,有我");
			item6.setPic(R.drawable.sheying);
			item6.setBackgroundColor(Color.parseColor("#00B3FF"));
			allist.add(item6);

			ItemDemo item7 = new ItemDemo();
			item7.setTitle("租车代驾");
			item7.setLongTitle("租车代驾");
			item7.setCitieid(7);
			item7.setDesc("租车出行、异地自驾,您还在等什么,酒后代驾、商务代驾也是必须滴");
			item7.setPic(R.drawable.daijia);
			item7.setBackgroundColor(Color.parseColor("#00B3FF"));
			allist.add(item7);

			ItemDemo item8 = new ItemDemo();
			item8.setTitle("同城跑腿");
			item8.setCitieid(8);
			item8.setLongTitle("同城跑腿");
			item8.setDesc("还记得送餐、送快递、送鲜花、送礼品的那个TA吗");
			item8.setPic(R.drawable.paotui);
			item8.setBackgroundColor(Color.parseColor("#66C811"));
			allist.add(item8);

			ItemDemo item9 = new ItemDemo();
			item9.setTitle("翻译写作");
			item9.setCitieid(9);
			item9.setLongTitle("翻译写作");
			item9.setDesc("资料翻译、口语翻译、方案编制、论文写作、新闻撰稿,专业事交给专业的人");
			item9.setPic(R.drawable.xiezuo);
			item9.setBackgroundColor(Color.parseColor("#FF7100"));
			allist.add(item9);

			ItemDemo item10 = new ItemDemo();
			item10.setTitle("代购服务");
			item10.setCitieid(10);
			item10.setLongTitle("代购服务");
			item10.setDesc("同城代购、海外代购、出差代购,满足您购物愿望,关注电商做不到的细节");
			item10.setPic(R.drawable.daigou);
			item10.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item10);

			ItemDemo item11 = new ItemDemo();
			item11.setTitle("搬家送货");
			item11.setCitieid(11);
			item11.setLongTitle("搬家送货");
			item11.setDesc("同城送货、公司搬迁、小型搬家、家具拆装、搬运那都不是事儿");
			item11.setPic(R.drawable.banjia);
			item11.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item11);

			ItemDemo item12 = new ItemDemo();
			item12.setTitle("家教服务");
			item12.setCitieid(12);
			item12.setLongTitle("家教服务");
			item12.setDesc("外语家教、奥数家教、中高考家教、钢琴家教、艺术家教,放飞您的希望");
			item12.setPic(R.drawable.jiajiao);
			item12.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item12);

			ItemDemo item13 = new ItemDemo();
			item13.setTitle("代人排队");
			item13.setCitieid(13);
			item13.setLongTitle("代人排队");
			item13.setDesc("银行排队、医院挂号、买票排队,其实很简单");
			item13.setPic(R.drawable.paidui);
			item13.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item13);

			ItemDemo item14 = new ItemDemo();
			item14.setTitle("搭便车");
			item14.setCitieid(14);
			item14.setLongTitle("搭便车");
			item14.setDesc("上下班搭便车、同行出游来拼车、节日回家搭便车、各路顺风车,想去哪就去哪");
			item14.setPic(R.drawable.dabianche);
			item14.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item14);

			ItemDemo item15 = new ItemDemo();
			item15.setTitle("咨询服务");
			item15.setCitieid(15);
			item15.setLongTitle("咨询服务");
			item15.setDesc("房产咨询、法律咨询、技术咨询、财务咨询、心理咨询、还需专业人士");
			item15.setPic(R.drawable.zixun);
			item15.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item15);

			ItemDemo item20 = new ItemDemo();
			item20.setTitle("其他");
			item20.setCitieid(16);
			item20.setLongTitle("其他");
			item20.setDesc("将您更多的需求发布到这儿,也许下一个分类就是为专门您量身定制的哟");
			item20.setPic(R.drawable.qita);
			item20.setBackgroundColor(Color.parseColor("#FBB326"));
			allist.add(item20);

		}
	}
}
