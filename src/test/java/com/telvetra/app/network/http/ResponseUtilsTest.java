package com.telvetra.app.network.http;

import android.support.v4.app.FragmentActivity;

import com.telvetra.app.qmotor.modle.get.CarDetailBean;
import com.telvetra.app.qmotor.modle.get.CarsBean;
import com.telvetra.app.qmotor.modle.get.ClubActDetails;
import com.telvetra.app.qmotor.modle.get.ClubMember;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.modle.get.ForumTopicItem;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;
import com.telvetra.app.qmotor.modle.get.MyQuestionBean;
import com.telvetra.app.qmotor.modle.get.PostDetailBean;
import com.telvetra.app.qmotor.modle.get.RideDetailBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.shop.data.GoodsDetailBean;
import com.telvetra.app.qmotor.shop.data.SuperMarketList;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.mine.ModifyPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the reply gate, and one list and one detail parser of each area on replies shaped as they read them. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilsTest {

	private FragmentActivity screen;

	@Before
	public void openScreen() {
		screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
	}

	/** A successful reply around data written with ' for ". */
	private static String ok(String data) {
		return "{\"errcode\":0,\"errdesc\":\"ok\",\"data\":" + data.replace('\'', '"') + "}";
	}

	@Test
	public void gatePassesZeroSendsExpiredSessionToLoginAndToastsOtherCodes() {
		assertNotNull(ResponseUtils.isResponseErr(screen, ok("{}")));
		assertTrue(ResponseUtils.isOperationErr(screen, ok("{}")));
		assertNull(ShadowToast.getTextOfLatestToast());

		String refused = "{\"errcode\":4001,\"errdesc\":\"库存不足\",\"data\":{}}";
		assertNull(ResponseUtils.isResponseErr(screen, refused));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertFalse(ResponseUtils.isOperationErr(screen, refused));
		assertNull(ResponseUtils.getMotoBrand(screen, refused));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		assertNull(ResponseUtils.isResponseErr(screen, "{\"errcode\":90000,\"errdesc\":\"请重新登录\",\"data\":{}}"));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void startBrandsAndProfile() {
		List<MotoBrand> brands = ResponseUtils.getMotoBrand(screen, ok("[{'id':3,'name':'Alpha','pic':'a.png'},{'id':'4','name':'钱江','pic':''}]"));
		assertEquals(2, brands.size());
		assertEquals("3", brands.get(0).getMotoBrandId());
		assertEquals("A", brands.get(0).getInitialLetter());
		assertEquals("Q", brands.get(1).getInitialLetter());

		String profile = "{'id':'9','im_user_id':'u9','ym_user_id':'','name':'Lee','nickname':'Rider Lee','portrait_file':'p.png',"
				+ "'mobile':'13900001111','age':'30','province':'Zhejiang','email':'','id_card_auth_status':'1',"
				+ "'driving_liscense_auth_status':'0','card_type':'1','id_card_no':'','idcard_file':'','driving_liscence_no':'',"
				+ "'driving_file':'','failed_desc':'','usermotos':%s}";
		UserInfo user = ResponseUtils.getBaseInfosFromSever(screen, ok(String.format(profile, "{'id':'41','brand_name':'Alpha','name':'X1'}")));
		assertEquals("Rider Lee", user.getNickname());
		assertEquals("u9", user.getHxUsername());
		assertEquals("Alpha", user.getMotoBrand());
		// no motorcycle yet: the profile still loads
		user = ResponseUtils.getBaseInfosFromSever(screen, ok(String.format(profile, "''")));
		assertEquals("13900001111", user.getMobile());
		assertNull(user.getMotoId());
	}

	@Test
	public void homeTopicsAndTopic() {
		List<ForumTopicItem> topics = ResponseUtils.getForumTopicList(screen, ok("[{'id':'7','part_id':'2','title':'Night ride','desc':'d',"
				+ "'create_time':'2016-05-01 10:00:00','thread_num':'3','user_info':{'id':'9','im_user_id':'u9','name':'Lee',"
				+ "'nickname':'Rider Lee','mobile':'139','portrait_file':'p.png'}}]"));
		assertEquals("Night ride", topics.get(0).getTitle());
		assertEquals("3", topics.get(0).getThreadnum());
		assertEquals("Rider Lee", topics.get(0).getParter().getNickName());

		PostDetailBean topic = ResponseUtils.getTopicDetail(screen, ok("{'title':'Night ride','content':'Long text','is_collection':'1',"
				+ "'create_time':'2016-05-01 10:00:00','pics':[{'pic':'s.jpg','image_width_height':'640*480','pic_original':'b.jpg'}],"
				+ "'user_info':{'nickname':'Rider Lee','portrait_file':'p.png'}}"));
		assertEquals("Long text", topic.desc);
		assertEquals("Rider Lee", topic.host_name);
		assertEquals("b.jpg", topic.getPics().get(0).getBigPic());
	}

	@Test
	public void clubMembersAndActivity() {
		List<ClubMember> members = ResponseUtils.getallClubMembers(screen, ok("[{'hxmember':'u1','nickname':'Bob','portrait_file':'',"
				+ "'level':'3','group_owner':'y'},{'hxmember':'u2','nickname':'Carl','portrait_file':'','level':1,'group_owner':'n'}]"));
		assertEquals(2, members.size());
		assertTrue(members.get(0).getIsManager());
		assertEquals(3, members.get(0).getLevel());
		assertEquals("B", members.get(0).getInitialLetter());
		assertFalse(members.get(1).getIsManager());

		ClubActDetails act = ResponseUtils.getActDetails(screen, ok("{'desc':'Ride to the lake','cost_num':'2','cost_sum':'150.5',"
				+ "'is_member':1,'members':[{'id':'9','im_user_id':'u9','nickname':'Lee','portrait_file':'','open_address':'1',"
				+ "'latitude':'30.1','longitude':'120.2','current_location':'Lake road','lat_long_update_time':'2016-05-01 10:00:00'}]}"));
		assertEquals("Ride to the lake", act.getActDesc());
		assertEquals(1, act.getIsMember());
		assertEquals("Lake road", act.getMembers().get(0).getCurrent_location());
	}

	@Test
	public void shopGoodsAndGoodsDetail() {
		List<SuperMarketList> goods = ResponseUtils.getSupperMarketList(screen, ok("[{'pic':'g.jpg','name':'Helmet',"
				+ "'merchant_name':'Shop One','id':'11','real_price':'199.00','sold_num':'5'}]"));
		assertEquals("Helmet", goods.get(0).getMarketName());
		assertEquals("199.00", goods.get(0).getPrice());

		GoodsDetailBean detail = ResponseUtils.getGoodsDetail(screen, ok("{'name':'Helmet','origin_price':'299','real_price':'199',"
				+ "'merchant_id':'5','merchant_name':'Shop One','merchant_pic':'m.jpg','is_collection':'0','pic':'g.jpg',"
				+ "'sell_count':'5','pics':[{'original_pic':'g1.jpg'},{'original_pic':'g2.jpg'}],'merchant_user_info':{"
				+ "'portrait_file':'','name':'Wang','trans_fee':'10','trans_free_threshold':'300','im_user_id':'m5',"
				+ "'nickname':'Shop One','id':'5'}}"));
		assertEquals("299", detail.getOrignalprice());
		assertEquals("g2.jpg", detail.getPicture().get(1).imgUrl);
		assertEquals("300", detail.getSellerInfo().getTrans_free_threshold());
	}

	@Test
	public void findRentalsAndVehicle() {
		List<FindCommonBean> rentals = ResponseUtils.getCarList(screen, ok("[{'id':'21','name':'Van rent','address':'1 Road',"
				+ "'latitude':'30.1','longitude':'120.2','tel':'0571','desc':'d','distance':'1.2','merchant_pic':'',"
				+ "'comment':{'comment_num':'4','avg_rating':'4.5'}}]"));
		assertEquals("Van rent", rentals.get(0).getName());
		assertEquals("4.5", rentals.get(0).getRating());

		CarDetailBean car = ResponseUtils.getCarDetail(screen, ok("{'id':'31','merchant_id':'21','brand_name':'Alpha','name':'T1',"
				+ "'max_load':'1t','price':'300','passenger_capacity':'3','description':'d','parameter':'p','type':'1','pic':'c.jpg',"
				+ "'merchantInfo':{'latitude':'30.1','longitude':'120.2'}}"));
		assertEquals("300", car.getPrice());
		assertEquals("120.2", car.getLongitude());
	}

	@Test
	public void manageMotorcyclesAndRide() {
		List<CarsBean> motos = ResponseUtils.getMyCarList(screen, ok("[{'user_id':'9','id':'41','moto_model_id':'7','is_current':1,"
				+ "'displacement':'250','product_date':'2015','brand_id':'3','brand_name':'Alpha','moto_model_name':'X1',"
				+ "'pics_count':'1','pics':[{'pic':'s.jpg','pic_original':'b.jpg'}]}]"));
		assertEquals(1, motos.get(0).getIs_current());
		assertEquals("X1", motos.get(0).getMoto_model_name());
		assertEquals("b.jpg", motos.get(0).getPics().get(0).getBigPic());

		RideDetailBean ride = ResponseUtils.getRouteDetail(screen, ok("{'id':'51','name':'Lake loop','start_time':'2016-05-01 08:00:00',"
				+ "'stop_num':'1','mileage':'42.5','pic_num':'1','pics':[{'pic':'a.jpg','url':'http://x/a.jpg'}],'stops':[{'id':'61',"
				+ "'title':'Lake','address':'Lake road','trip_id':'51','latitude':30.25,'longitude':120.15,'desc':'rest',"
				+ "'create_time':'2016-05-01 09:00:00','mileage':'20','average_speed':'40','high_speed':'80','time_span':'30',"
				+ "'high_altitude':'10','high_angle':'5','trip_speed_detail':'','trip_lat_lng_detail':''}]}"));
		assertEquals("42.5", ride.getMileage());
		assertEquals(30.25, ride.getStops().get(0).getLatitude(), 0);
		assertEquals("80", ride.getStops().get(0).getHigh_speed());
	}

	@Test
	public void mineQuestionsAndLegalCase() {
		List<MyQuestionBean> questions = ResponseUtils.getMyQuestionList(screen, ok("[{'id':'71','title':'Chain noise','desc':'d',"
				+ "'name':'Lee','create_time':'2016-05-01 10:00:00','thread_count':'2','icon_file':''}]"));
		assertEquals("Chain noise", questions.get(0).getTitle());
		assertEquals("2", questions.get(0).getThread_count());

		LegalHelpBean legal = ResponseUtils.getLegalDetail(screen, ok("{'telephone':'0571','content':'c','is_collection':'0',"
				+ "'description':'Accident help','title':'Help','createtime':'2016-05-01','creator_name':'Lee','portrait_file':'',"
				+ "'pics':[{'pic':'s.jpg','image_width_height':'1*1','pic_original':'b.jpg'}]}"));
		assertEquals("Accident help", legal.getDescription());
		assertEquals("Lee", legal.getCreator_name());
		assertEquals("s.jpg", legal.getPics().get(0).getPic());
	}
}
