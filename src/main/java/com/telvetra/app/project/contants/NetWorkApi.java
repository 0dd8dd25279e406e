/*
 * Holds the app's network settings as static constants: a base server address, relative endpoint
 * paths grouped by feature (information, forum, registration, vehicles, circle, trips, clubs,
 * shop, orders, repair, insurance, transport, legal help, collections, addresses), and the status
 * codes and messages used when reading replies. SERVER_IP is read from the system property
 * qmotor.server once, when the class is initialised, and falls back to a built-in default, so
 * setting the property later changes nothing. The paths carry no scheme or host, while SERVER_IP
 * ends in a slash. The literal paths are compile-time constants, so classes using them must be
 * rebuilt after an edit; SERVER_IP is not, since it comes from a method call.
 */
package com.telvetra.app.project.contants;

/*
 * 网络参数配置
 * 
 * 
 */
public class NetWorkApi {

	/**** 正式服务器 ****/
	public static final String SERVER_IP = System.getProperty("qmotor.server", "https://203.0.113.10/index.php/");

	/**** 信息/资讯查询接口 ****/
	
	public static final String GET_INFORMATION = "app/information/list_informations/";//资讯查询接口
	
	/**
	 * Recommended items for the home page, a separate path from the full listing in
	 * GET_INFORMATION.
	 */
	public static final String Home_Infomations_Api = "app/information/list_recommend/";//首页资讯接口

	/**
	 * Detail endpoint whose path carries the field_web suffix, shared with the training-activity
	 * detail and insurance web-view paths further down.
	 */
	public static final String Get_Information_Detail = "app/information/detail_informationInfo_field_web/";//获取资讯详情

	/**
	 * Comment listing for one information item, under the same app/information prefix as the
	 * detail path above.
	 */
	public static final String Get_Information_Comments = "app/information/list_informationInfo_comment/";//资讯评论查询接口
	
	
	
	/**** 通用查询接口 ****/ 
	public static final String Get_Province_List = "app/common/list_province/"; // 省-城市列表
						
	/**
	 * City level of the region lookup; with the province and district paths it forms three levels,
	 * province to city to district.
	 */
	public static final String Get_City_List = "app/common/list_city/"; // 市-区(县)列表
	
	/**
	 * Lowest of the three region levels; its existing comment describes it as district to street.
	 */
	public static final String Get_District_List = "app/common/list_district/"; // 区(县)-街道列表

	/**
	 * Has no trailing slash; Costs_Type_Api in the transport section holds the identical string,
	 * so the two names reach one endpoint.
	 */
	public static final String Get_Cost_Type = "app/common/get_cost_types"; // 花费类型列表

	/**
	 * Maintenance project list without a trailing slash; model-specific and merchant-specific care
	 * lists appear near the end of the class as separate paths.
	 */
	public static final String Care_Items_List_Api = "app/common/get_care_projects"; // 保养项目列表
		
	/**** 论坛分类接口 ****/
	
	public static final String Get_All_Forum_Api = "app/forum/get_all_parts"; //论坛版块列表
	
	//发帖接口
	public static final String Create_Main_Post = "app/forum/create_topic"; 
	
	//跟帖
	public static final String Follow_Topic_Api = "app/forum/create_thread"; 
	
	//获取某个帖子下所有的跟帖
	public static final String Get_Follow_Topic_Api = "app/forum/get_topic_thread/"; 
	
	//获取帖子详情
	public static final String Get_Topics_Detail_Api = "app/forum/get_topic_detail/"; 
	
	//获取某个版块下的帖子
	public static final String Get_Topics_From_Forum_Api = "app/forum/get_part_topics/";
	
	//获取发帖列表（全部）
	public static final String Get_Topics_New_Api = "app/forum/get_all_part_topics/";
	
	//我的问文
	public static final String Get_My_Question ="app/forum/list_my_topics/";
	//删除我的问文
	public static final String Delete_My_Question ="app/forum/delete_my_topics/";
			
	//上传图片
  public static final String Post_Upload_Pics = "app/forum/upload_forum_pic/";
	

	/**** 注册/登陆接口 ****/
	//获取验证码接口
	public static final String CheckCode_Api = "app/register/send_roundstr/";
	//注册提交接口
	public static final String Register_Api  ="app/register/regist_user/";
	//登录接口
	public static final String Login_Api = "app/login/user_login/";
	//保存用户信息
	public static final String Save_UserInfo_Api = "app/register/regist_user_saveinfo/";
	//修改密码
	public static final String Modify_Password ="app/register/modify_password/";
	//忘记密码
	public static final String Forget_Pwd_Api = "app/register/reset_password/";
	//保存昵称
	public static final String Save_NickName_Api = "app/register/save_nickname/";
	
	/**** 文件上传接口 ****/
	//上传头像
	public static final String Up_HeadIcon_Api = "app/register/uploadheadpic/";
	//上传身份证
	public static final String Upload_ID_Card = "app/register/uploadIdCardpic/";
	//上传行驶本
	public static final String Upload_Driving_Pic = "app/register/uploadDrivingpic/";
	
	/**** 机车信息接口 ****/ 
	//已参加和我组织的旅行列表
	public static final String Get_My_Lines = "app/group/get_user_activities/";
	
	//删除自驾游
	public static final String Delete_A_Line = "app/group/delete_user_activities/";
	//单个俱乐部所有已参加和我组织的旅行列表
	public static final String Get_Group_Details_Api = "app/group/get_user_group_info/";
	
	// 车辆/车友圈接口>>----------------------------------------------
	public static final String Upload_Transport_Pic ="app/transport/upload_transport_pic";
	
	/**
	 * Invoice picture upload under app/apply_invoice; it ends without a slash, unlike the invoice
	 * list below.
	 */
	public static final String Invoice_Upload_Pics = "app/apply_invoice/upload_invoice_pic";
	
	/**
	 * Lists the user's invoice records; Delete_Invoice and Apply_Invoice_Info use the same
	 * app/apply_invoice prefix.
	 */
	public static final String Invoice_List = "app/apply_invoice/my_invoice_list/";
	
	//删除我的开票信息
	public static final String Delete_Invoice = "app/apply_invoice/del_invoice/";
	
	//我的车辆列表
	public static final String My_Cars_List = "app/moto/list_usermotors/";
	
	//根据品牌获取车型
	public static final String Get_MotoType_ByBrand = "app/moto/get_moto_model_by_brand/";
	
	//获取所有品牌
	public static final String Get_All_Moto_Brands = "app/moto/get_moto_brands/";
	
	//创建车辆信息
	public static final String  Create_My_Cars = "app/moto/create_usermotor_info/";
	
	//汽车上传图片
	public static final String  Cars_Upload_Pics = "app/moto/upload_usermotor_pic/";
	
	//修改默认车辆
	public static final String  Set_Default_Cars = "app/moto/set_default_usermotor/";
	
	//删除车辆
	public static final String Delete_My_Car = "app/moto/delete_usermotor/";
	
	//获取所有品牌接口
	public static final String Get_First_MotoType = "app/moto/get_moto_brands";
	
	//根据品牌查模版接口
	public static final String Get_Moto__Models_ByBrands = "app/moto/get_moto_model_by_brand/";

	/**** 车友圈接口 ****/
	
	//车友圈动态,对应我的车友圈
	public static final String My_Circle_List_Api = "app/circle/my_circle_news/";
	
	//车友圈动态,对应我的车友圈
	public static final String My_Circle_List_Api_New = "app/circle/my_circle_news_new/";
	
	//车友圈动态,对应公开车友圈
	public static final String Public_Circle_List_Api = "app/circle/get_public_circle_news/";
	
	//删除车友圈动态
	public static final String Delete_Circle_Api = "app/circle/delete_circle_news/";
	
	//上传车友圈图片
	public static final String Up_Circle_Pic = "app/circle/upload_circle_pic/";
	//车友圈发布
	public static final String Circle_Create_Post = "app/circle/create_circle_news/"; 
			
	//点赞
	public static final String Circle_OnPraise_Api = "app/circle/onclick_like/"; 
	
	//动态详情
	public static final String Circle_Details_Api = "app/circle/circle_news_detail/";
	
	//车友圈列表
	public static final String Circle_List_Api = "app/circle/get_news_in_circle/";
	
	/**** 自驾游 ****/
	//获取车程列表
	public static final String Get_Routing_List = "app/trip/get_user_trips/";
	
	//获取车程主页
	public static final String Get_Traval_Detail = "app/trip/get_trip_detail/";
	
	//获取装备检查清单
	public static final String Get_Traval_List = "app/trip/get_equip_check_list/";
	
	//获取车程图片
	public static final String Get_Traval_Pics = "app/trip/get_trip_pics/";
	
	//上传车程图片
	public static final String Up_Traval_Record_Pic = "app/trip/upload_trip_pic";
	
	//新建车程
	public static final String Create_Traval_Record = "app/trip/create_trip/";
	
	//修改车程
	public static final String Modify_Traval_Record = "app/trip/modify_trip/";
		
	//删除车程
	public static final String Delete_Traval_Record = "app/trip/delete_trip/";	
	
	//车程项目
	public static final String Get_Traval_Item_List = "app/trip/create_moto_trip_item/";
	
	//自定义车程项目
	public static final String Save_Traval_Item = "app/trip/save_moto_trip_item/";
	
	//删除车程项目
	public static final String Delete_Traval_Item = "app/trip/delete_moto_trip_item/";	
	
	//车程项目详情
	public static final String Traval_Item_Detail = "app/trip/detail_moto_trip_item/";
	
	//获取车程记录
	public static final String Get_Traval_History_List = "app/trip/list_moto_trip_item/";
	
	//获取车型长途装备
	public static final String Get_Moto_Traval_Equips = "app/moto/get_moto_model_long_equips/";
	
	//获取车型参数
	public static final String Get_Moto_Params = "app/moto/get_moto_model_parameters/";
	
	// 俱乐部/群组接口>>----------------------------------------------
	//===============================================================================================
	
	//地址
	public static final String Up_Group_Address_Api = "app/group/save_clubs_nearby/";

	// 修改花费
	public static final String Change_Costs_Api = "app/common/change_cost/";

	// 退出俱乐部
	public static final String Delete_Club_Api = "app/group/delete_group_server_easemob/";

	// 获取群组人员列表
	public static final String Get_Group_Members_Api = "app/group/group_users/";

	// 获取所有的群组
	public static final String Get_Group_Lists_Api = "app/group/get_group_server_easemob/";

	// 群组加入成员
	public static final String Group_Add_Members_Api = "app/group/add_groupusers/";

	// 群组删除成员
	public static final String Group_Delete_Members_Api = "app/group/delete_groupusers/";

	// 设置群组管理员
	public static final String Group_Set_Mangers_Api = "app/group/set_groupusersadmin/";

	// 更新群组名称
	public static final String Modify_Group_Name_Api = "app/group/modify_groupname_server_easemob/";

	// 创建群组
	public static final String New_Group_Api = "app/group/create_group_server_easemob/";
	// 修改群组信息
	public static final String Modify_Group_Info="app/group/modify_groupinfo";
	//修改成员昵称
	public static final String Modify_User_Group_Nick="app/group/modify_groupuser_nickname/";

	// 获取个人信息
	public static final String Get_BaseUserInfo_Api = "app/my/my_userinfo/";

	// 获取用户花费
	public static final String User_Costs_Api = "app/cost/get_user_costs/";

	// 批量添加群组成员
	public static final String Add_Club_Members_Api = "app/group/add_groupusers_server_easemob/";

	// 根据IM获取用户信息
	public static final String Get_HxUserInfos_Api = "app/group/get_friendinfo/";

	// 根据IM 群名称获取群组圈子详情
	public static final String Get_HxGroupInfos_Api = "app/group/get_groupinfo/";

	// 删除群组成员
	public static final String Delete_Club_Members_Api = "app/group/delete_groupusers_server_easemob/";

	// 更新群头像
	public static final String Up_Club_HeadIcon_Api = "app/group/uploadGrouppic";

	// 获取用户信息
	public static final String Get_User_Info = "app/group/get_user_info/";

	// 获取附近车友列表
	public static final String Get_Nearby_Cars = "app/group/get_groups_nearby/";

	// 获取管理员列表
	public static final String Get_Club_Managers_Api = "app/group/list_groupusersadmin/";

	// 设置或者取消群管理员
	public static final String Set_Club_Managers_Api = "app/group/set_groupusersadmin/";

	// 更新用户经纬度
	public static final String Update_User_Location_Api = "app/group/update_group_lat_long/";
	
	// 扫描二维码签到
		public static final String Scan_SginIn_Api = "app/group/qr_sign_in/";
	// 定位签到
		public static final String Remote_SginIn_Api = "app/group/remote_sign_in/";
		
		// 确认定位签到
		public static final String Confirm_Remote_SginIn_Api = "app/group/confirm_remote_sign_in/";	
		
		
	//分享定位
	public static final String Act_Share_Loc = "app/group/set_open_address/";
	
	//签到成员列表
	public static final String Get_SginIn_List_Api ="app/group/get_sign_in_members/";
	
	// 创建俱乐部图片文件夹
	public static final String Create_Group_Pic_Folder = "app/group/create_group_pic_folder/";
	
	// 删除群相册文件夹
	public static final String Delete_Photo_File = "app/group/delete_group_pic_folder/";
	
	

	// 添加群相片
	public static final String UP_Club_Picture_Api = "app/group/add_group_pic";

	// 删除群相片
	public static final String Delete_Club_Picture_Api = "app/group/delete_group_pic/";

	// 获取群相片
	public static final String Get_Club_Picture_Api = "app/group/get_group_pics/";

	// 获取单个俱乐部详情
	public static final String Get_Group_Detail = "app/group/get_groupdetail/";

	// 获取群组花费列表
	public static final String Get_Club_Costs_Api = "app/group/get_group_costs/";

	// 添加群组花费
	public static final String Create_Group_Costs_Api = "app/group/create_group_cost/";

	// 统计群组花费
	public static final String Count_Group_Costs = "app/group/count_group_costs/";

	// 统计用户花费
	public static final String Count_User_Costs = "app/cost/count_user_costs/";

	// 获取我的花费列表
	public static final String Get_User_Cost = "app/cost/get_user_costs/";

	// 统计活动额外花费
	public static final String Count_Act_Costs = "app/group/count_activity_costs/";

	// 添加个人自定义花费
	public static final String Create_User_Costs_Api = "app/cost/create_user_cost/";

	// 删除个人花费记录
	public static final String Delete_Fee_Record = "app/common/delete_cost/";

	// 活动推荐
	public static final String Home_Activities_Api = "app/train_activity/top_train_activity/";

	// 培训活动接口
	public static final String Home_Training_Or_Activity_Api = "app/train_activity/list_train_activity/";

	// 我的培训活动
	public static final String Offline_My_Acts_Api = "app/train_activity/list_my_train_activity/";

	// 活动报名
	public static final String Entroll_Activity_Api = "app/enroll/apply_enroll/";

	// 取消报名接口
	public static final String Cancel_Entroll_Activity_Or_Training_Api = "app/enroll/channel_enroll/";

	// 培训创建订单
	public static final String Entroll_Training_Api = "app/train_activity/train_create_order/";

	// 培训活动详情1
	public static final String Training_Or_Activity_Details_Api = "app/train_activity/detail_train_activity/";

	// 培训活动详情2
	public static final String Training_Or_Activity_Details_WebURL_Api = "app/train_activity/detail_train_activity_field_web/";

	// 我的创建路线
	public static final String Create_My_Lines = "app/group/create_group_activity/";

	// 新增创建俱乐部自驾游
	public static final String Create_Club_Activity = "app/group/create_group_activity";
	
	// 删除我的创建路线
	public static final String Delete_A_Line_Route = "app/group/delete_user_schedule/";

	// 获取自驾游详情,单条自驾游安排列表
	public static final String Get_Schedule_List_Api = "app/group/get_activity_chedule/";

	// 创建自驾游安排
	public static final String New_Act_Schedule_Api = "app/group/create_activity_schedule";

	// 删除自驾游安排
	public static final String Delete_A_Schedule = "app/group/delete_schedule/";

	// 我的自驾游路线安排
	public static final String Get_My_Lines_Api = "app/group/get_user_activity_chedule/";

	// 单条自驾游基本信息
	public static final String Get_Activity_Details_Api = "app/group/get_activity_detail/";

	// 活动报名
	public static final String Applay_Activity_Api = "app/group/apply_activity/";

	// 评论列表
	public static final String Get_Comment_List = "app/comment/list_comment/";

	// 评论
	public static final String Add_Comments = "app/comment/add_comment/";

	// 投票
	public static final String Add__User_Vote_Api = "app/group/vote/";

	// 创建投票
	public static final String Create_Vote_Api = "app/group/create_activity_vote/";

	// 删除投票
	public static final String Delete_Act_Vote = "app/group/delete_activity_votes/";

	// 获取投票列表
	public static final String Get_Vote_List_Api = "app/group/get_activity_votes/";

	// 获取投票结果
	public static final String Vot_Result_Api = "app/group/get_vote_result/";

	// 创建签到
	public static final String Create_Sgin_In_Api="app/group/create_sign_in/";
	
	// 活动签到列表
	public static final String Act_Sgin_In_List_Api = "app/group/get_activity_sign_in/";
	
	// 删除签到
	public static final String Delete_Sign_In="app/group/delete_activity_sign_in/";
	
	// 修改荣誉积分
	public static final String Change_Score_Api ="app/group/modify_groupuser_score/";
	
	// 修改成员等级
	public static final String Change_Level_Api ="app/group/modify_groupuser_level/";
	
	// 俱乐部荣誉积分列表
	public static final String Club_Score_List_Api="app/group/list_groupuser_score/";
	
	
//购物车/商城
	
	
	// 获取商品列表
	public static final String Get_Goods_List = "app/good/get_goods/";
		
	// 获取商品详情
	public static final String Get_Goods_Detail = "app/good/get_goods_detail/";

	// 获取商品介绍
	public static final String Get_Goods_Introduce = "app/good/get_goods_intro/";

	// 获取商品属性
	public static final String Get_Goods_Attr_Items = "app/good/get_goods_attr_items/";

	// 获取商品售后
	public static final String Get_Goods_After_Sale = "app/good/get_goods_after_sale/";

	// 获取商品参数
	public static final String Get_Goods_Parameter = "app/good/get_goods_parameter/";

	// 获取二级分类
	public static final String Get_Goods_Types = "app/good/get_types/";

	// 选择商品查询
	public static final String Select_Goods_Type = "app/good/get_types/";

	// 我的购物车
	public static final String Shopping_Car_List_Api = "app/shoppingcart/list_shoppingcart/";

	// 添加购物车
	public static final String Add_Shopping_Car_Api = "app/shoppingcart/add_shoppingcart/";
	// 购物车批量下单
	public static final String Batch_Order_From_ShoppingCar_Api = "app/order/createorder_shoppingcart";

	// 加减商品
	public static final String Change_Goods_Quantitys_Api = "app/shoppingcart/jj_shoppingcart/";

	// 删除购物车商品
	public static final String Delete_GoodsItem_Api = "app/shoppingcart/del_shoppingcart/";

	// 立即购买
	public static final String Buy_Now_Order_Api = "app/order/immediate_pay/";
	// 商城首页
	public static final String Shop_Goods_Api = "app/good/get_goods_homepage";

	/**
	 * Brand block of the shop home page; with Shop_Goods_Api, Shop_FocusAds_Api and Shop_Types_Api
	 * it makes four home-page paths, none ending in a slash.
	 */
	public static final String Shop_Brands_Api = "app/good/get_moto_brand_homepage";

	/**
	 * Focus block of the shop home page, under app/good like the other home-page paths.
	 */
	public static final String Shop_FocusAds_Api = "app/good/get_goods_homepage_focus";

	/**
	 * Goods-type block of the shop home page; the general type list instead goes through
	 * app/good/get_types/.
	 */
	public static final String Shop_Types_Api = "app/good/get_goods_type_homepage";

	// 获取订单列表
	public static final String Get_Order_List_Api = "app/order/list_order/";

	// 交易关闭
	public static final String Cancel_Order_Api = "app/order/delete_order/";

	// 订单重建
	public static final String Rebuild_OrderNo_Api = "app/order/rebuild_order/";
	
	
	//个人数据统计
	
	public static final String Personal_Data_Total_Api = "app/trip/get_trip_count/";
	
	
	
	//车救援接口
	
	public static final String Get_Nearby_Fix_Help = "app/lease_sell/get_mch_nearby/";
	
	
	
	//搜索接口
	
	public static final String Search_Friends_Api = "app/group/get_hx_id/";
	
	/**
	 * Goods search under app/good, grouped with the friend search above under the search heading.
	 */
	public static final String Search_Goods_List = "/app/good/search_goods/";
	
	//维修接口
	
	public static final String Get_Fix_Help_List = "app/rescue/list_care_mch/";
	
	/**
	 * Map form of the repair-merchant list; the same path as Get_Fix_Help_List with a _map suffix
	 * added.
	 */
	public static final String Get_Fix_Help_Map = "app/rescue/list_care_mch_map/";
	
	/**
	 * Merchant introduction under app/merchant; the care-merchant detail below uses a different
	 * segment, get_care_mch_detail.
	 */
	public static final String Get_Merchant_Detail = "app/merchant/get_mch_detail_intro/";
	
	/**
	 * Care-merchant detail, a different path from the introduction above.
	 */
	public static final String Get_Merchant_Detail_Info = "app/merchant/get_care_mch_detail/";
	
	/**
	 * Comment list for a merchant, under the same app/merchant prefix as the two detail paths.
	 */
	public static final String Get_Merchant_Comment_List = "app/merchant/get_mch_comments/";
	//买车卖车接口
	
	//获取汽车列表
	public static final String Get_Car_List = "app/lease_sell/list_car/";
		
	//租车商家列表
	public static final String Get_Car_List_New = "app/lease_sell/list_rent_mch/";
		
	//汽车详情
	public static final String Get_Car_Detail = "app/lease_sell/detail_car/";
		
	//附近维修店
	
	public static final String Get_Near_By_Shop ="app/merchant/get_care_mch_nearby/";
	
	//俱乐部列表
	public static final String Get_Club_List = "app/club/list_club/";
	
	/**
	 * Detail of one club from the app/club list above, separate from the app/group paths used
	 * throughout the club section.
	 */
	public static final String Get_Club_Detail="app/club/detail_club/";
	
	/**
	 * Club type list under app/club; ends without a trailing slash.
	 */
	public static final String Get_Club_Type_List="app/club/list_club_type";
	
	//我的保单
	public static final String Get_My_Securance = "app/insurance/list_my_insurance/";
	//我的保单详情
	public static final String Get_My_Securance_Detail = "app/insurance/detail_order/";
	
	/**
	 * Insurance product listing; Security_Type, Get_Insurance_Detail and the web-view paths below
	 * share the app/insurance prefix.
	 */
	public static final String Get_Insurance_List = "/app/insurance/list_insurance/";
	
	/**
	 * Insurance detail list, held under the name Security_Type.
	 */
	public static final String Security_Type = "app/insurance/list_insurance_detail/";
	
	/**
	 * Creates an insurance order through the create_insurance_order segment.
	 */
	public static final String Create_Security_Order="app/insurance/create_insurance_order/";
	
	/**
	 * Detail of one insurance product; the web-view variant below uses a longer segment ending in
	 * claimflow_web.
	 */
	public static final String Get_Insurance_Detail = "app/insurance/detail_insurance/";
	
	//应急救援详情
	public static final String Get_Insurance_Detail_WebView = "app/insurance/detail_insurance_introduce_claimflow_web/";
	
	//意外伤害详情条款
	public static final String Get_Security_Clause = "app/insurance/list_insurance_clause/";
	
	//安全保险说明
	public static final String Get_Insurance_Desc_Webview = "app/insurance/detail_insurance_description_web/";

	//投保须知
	public static final String Get_Insurance_Notice = "app/insurance/list_insurance_notice/";
	/**
	 * Same string as Get_Insurance_Desc_Webview, so both constants reach one endpoint, and editing
	 * one does not change the other.
	 */
	public static final String Get_Insurance_Notice_WebView = "app/insurance/detail_insurance_description_web/";
	
//运输
	//询价接口
	public static final String Create_Transport_Order = "app/transport/create_order/";
	//发票类型
	public static final String Get_Invoice_List = "app/common/list_invoicesubject";
	
	//消费类型
	public static final String Costs_Type_Api= "app/common/get_cost_types";
	//输入最终价格
	public static final String Input_Final_Price= "app/transport/input_price/";
	//获取价格
	public static final String Get_Trans_Cost = "app/transport/transport_cost_search/";
	//我的运输
	public static final String Get_My_Transport = "app/transport/list_my_transport/";
	//修改运输
	public static final String Update_Transport_Order = "app/transport/update_order/";
	
	/**
	 * Detail of one transport order; Get_My_Transport lists these orders and
	 * Update_Transport_Order changes one.
	 */
	public static final String Get_Transport_Detail = "app/transport/detail_transport/";
	//=======================================================
	
	//法律援助查询相关
	//公开帮助
    public static final String Get_Legal_Help_Or_Common_Ques_List = "app/legal/list_legal/";
    
    /**
     * Detail of one legal item from the list above.
     */
    public static final String Get_Legal_Detail = "app/legal/detail_legal/";
    
    /**
     * Adds a legal-help request or common question; like the list path, its name covers both
     * kinds.
     */
    public static final String Post_Legal_Help_Or_Common_Ques = "app/legal/add_legal/";
    
    /**
     * The current user's own legal-help records, a separate path from the public list.
     */
    public static final String Get_My_Law_Help = "app/legal/list_my_legal/";
    
    /**
     * Deletes a legal-aid record; its segment is delete_legal_aid, not a delete_legal form
     * matching the other names.
     */
    public static final String Delete_My_Law_Help = "app/legal/delete_legal_aid/";
    
    /**
     * Picture upload for legal-help posts, ending in a slash unlike several other upload paths.
     */
    public static final String Legal_Upload_Pic = "app/legal/upload_legal_pic/";
    
    //公开游记
    public static final String Public_Diary_List = "app/trip/list_public_trip_note/";
    //我的游记
    public static final String My_Diary_List = "app/trip/list_trip_note/";
	/**
	 * Picture upload for trip notes; these three paths share the app/trip prefix with the public
	 * and personal note lists.
	 */
	public static final String Diary_Upload_Pic = "app/trip/upload_trip_note_pic/";
	/**
	 * Creates a trip note, the create step of the app/trip note paths.
	 */
	public static final String Create_My_Diary = "app/trip/create_trip_note/";
	/**
	 * Deletes a trip note, the delete step of the app/trip note paths.
	 */
	public static final String Delete_My_Diary = "app/trip/delete_trip_note/";
	
	
	//汽车品牌列表
	public static final String Get_All_Cars_Brand_Api = "app/lease_sell/list_brand";
	
	//web地址
	
	public static final String About_Us_Webview = "app/common/guanyuwomen_app_web/";
	
	/**
	 * Legal-help collection list; the lists below and Add_Channel_Collection share the
	 * app/collection prefix.
	 */
	public static final String Legal_Collection_List ="app/collection/list_legal_collection/";
	
	//我的收藏
	public static final String Forum_Collection_List ="app/collection/list_forum_collection/";
	/**
	 * Collected information list; its segment is list_my_informations, not the list_*_collection
	 * pattern used by its neighbours.
	 */
	public static final String Infors_Collection_List ="app/collection/list_my_informations/";
	/**
	 * Care collection list, following the list_*_collection naming.
	 */
	public static final String Care_Collection_List ="app/collection/list_care_collection/";
	/**
	 * Goods collection list, following the list_*_collection naming.
	 */
	public static final String Goods_Collection_List ="app/collection/list_goods_collection/";
	/**
	 * A single add endpoint beside the per-type collection lists.
	 */
	public static final String Add_Channel_Collection ="app/collection/add_channel_collection/";
	
	
	//自驾游
	public static final String Create_My_Lines_Route = "app/group/create_user_activity_schedule/";
	
	
	/**
	 * Lists the user's addresses; Save_Address and Delete_Address complete the address set under
	 * app/address.
	 */
	public static final String My_Address_List = "app/address/list_address/";
	/**
	 * Saves an address under app/address.
	 */
	public static final String Save_Address = "app/address/save_address/";
	/**
	 * Deletes an address under app/address.
	 */
	public static final String Delete_Address = "app/address/delete_address/";
	/**
	 * Deletes a group; this is a different path from the one Delete_Club_Api uses.
	 */
	public static final String Delete_Group_Api = "app/group/delete_group/";


	/** 收费相关接口 **/
	public static final String Get_Club_Activities_Costs_Api = "app/group/get_activity_costs/";
	
	  
	/**收费相关接口**/
	public static final String Create_Activity_Costs_Api = "app/group/create_activity_cost/";
	
	//更新经纬度
	public static final String Update_Lat_Lng = "app/group/update_group_lat_long/";
	/**
	 * Lists a club's activities; Delete_Club_Act beside it holds the cancel path.
	 */
	public static final String Get_Club_Activities_Api = "app/group/get_group_activities/";
	//俱乐部取消活动
	public static final String Delete_Club_Act = "app/group/delete_group_activities/";
	
	//附近俱乐部列表/地图
	public static final String Club_Search_List_Mode = "app/group/get_clubs_nearby/";
	/**
	 * Map form of the nearby-club search; Club_Search_List_Mode gives the list form of the same
	 * search.
	 */
	public static final String Club_Search_Map_Mode = "app/group/get_clubs_nearby_map/";
	//附近车友列表/地图
    public static final String Nearby_Cars_Map = "app/group/get_groups_nearby_map/";
    //获取车型配件
    public static final String Get_Moto_Parts = "app/moto/get_moto_model_parts/";
    /**
     * Description page for a motor model, beside the model parts, parameters and long-trip
     * equipment paths under app/moto.
     */
    public static final String Get_Moto_Detail_Page = "app/moto/get_moto_model_desc/";

    /**
     * Picture upload for care records; the six app/moto_history paths here cover upload, create,
     * modify, detail, history and delete.
     */
    public static final String  Up_Fix_Record_Pic = "app/moto_history/upload_pic/";
    /**
     * Creates a care record.
     */
    public static final String  Create_Fix_Record = "app/moto_history/create_care_record/";
    /**
     * Modifies a care record; it ends without a slash, unlike the create path above.
     */
    public static final String  Modify_Fix_Record = "app/moto_history/modify_care_record";
    /**
     * Detail of one care record.
     */
    public static final String  Get_Fix_Detail= "app/moto_history/get_care_detail/";
    /**
     * Care history list, under the name Get_Car_Fix_History.
     */
    public static final String  Get_Car_Fix_History= "app/moto_history/get_care_history/";
    /**
     * Deletes a care record, the last of the app/moto_history paths.
     */
    public static final String  Delete_Care_Record= "/app/moto_history/delete_care_record/";
	
    /**
     * Same string as Get_Goods_Types and Select_Goods_Type, so three names lead to one endpoint.
     */
    public static final String  Get_Goods_Type = "app/good/get_types/";

    /**
     * Care projects tied to a motor model.
     */
    public static final String  Get_Moto_Care_Project = "app/moto/get_moto_model_cares/";
    /**
     * Care projects offered by a merchant, distinct from the model list above and from
     * Care_Items_List_Api.
     */
    public static final String  Get_Care_Projects = "app/merchant/get_mch_care_projects/";

    /**
     * Order return request through the order_return segment under app/order.
     */
    public static final String  Upload_Back_Goods_Reason = "app/order/order_return/";
    /**
     * Creates an invoice application, pairing with Invoice_List and Delete_Invoice earlier.
     */
    public static final String Apply_Invoice_Info = "app/apply_invoice/create_invoice/";
	

	/** 公共请求字段 **/

	// 失败状态码
	public static int RETURN_ERROR = -1;

	// 成功
	public static final String REQUEST_SUCCESS = "Success";

	// 数据解析错误
	public static final String REQUEST_JSON_FAILED = "数据解析失败";

	// 服务器错误
	public static final String REQUEST_FAILED = "服务器连接失败";

	// 成功状态码
	public static final int RETURN_SUCCESS = 1;

}
