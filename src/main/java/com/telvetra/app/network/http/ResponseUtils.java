/*
 * Converts JSON response text from the app's HTTP calls into bean objects and lists, with one
 * static parser per response shape. Every parser except getLoginInfo first passes the raw text to
 * isResponseErr. That method accepts only an envelope whose errcode is 0, shows errdesc as a toast
 * for any other code, and also opens LoginActivity for errcode 90000; the parser then reads the
 * "data" member. Parse failures are swallowed, so depending on where the bean or list is created a
 * caller gets null, an empty or partly filled list, or a partly filled bean. The class keeps no
 * state of its own, except that getMyAddressList writes into ManageAddressActivity.isDefult.
 */
package com.telvetra.app.network.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.flyco.widget.BannerItem;
import com.telvetra.app.im.domain.GroupBean;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.modle.get.CarDetailBean;
import com.telvetra.app.qmotor.modle.get.CarFixBean;
import com.telvetra.app.qmotor.modle.get.CareShopCommentsBean;
import com.telvetra.app.qmotor.modle.get.CarsBean;
import com.telvetra.app.qmotor.modle.get.ClubActDetails;
import com.telvetra.app.qmotor.modle.get.ClubActMembers;
import com.telvetra.app.qmotor.modle.get.ClubActivitiesList;
import com.telvetra.app.qmotor.modle.get.ClubDetail;
import com.telvetra.app.qmotor.modle.get.ClubMember;
import com.telvetra.app.qmotor.modle.get.ClubPhotoListBean;
import com.telvetra.app.qmotor.modle.get.ClubSearchBean;
import com.telvetra.app.qmotor.modle.get.CostList;
import com.telvetra.app.qmotor.modle.get.DiaryBean;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.modle.get.FixDetailBean;
import com.telvetra.app.qmotor.modle.get.FixDetailItemBean;
import com.telvetra.app.qmotor.modle.get.FollowTopic;
import com.telvetra.app.qmotor.modle.get.ForumItem;
import com.telvetra.app.qmotor.modle.get.ForumTopicItem;
import com.telvetra.app.qmotor.modle.get.FriendsCircle;
import com.telvetra.app.qmotor.modle.get.FriendsComments;
import com.telvetra.app.qmotor.modle.get.GroupDetailBean;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.qmotor.modle.get.HomeInfos;
import com.telvetra.app.qmotor.modle.get.InformationBean;
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;
import com.telvetra.app.qmotor.modle.get.InsuranceOrderBean;
import com.telvetra.app.qmotor.modle.get.InvoiceBean;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;
import com.telvetra.app.qmotor.modle.get.LinesListBean;
import com.telvetra.app.qmotor.modle.get.MapHelpBean;
import com.telvetra.app.qmotor.modle.get.Markers;
import com.telvetra.app.qmotor.modle.get.MediaInfo;
import com.telvetra.app.qmotor.modle.get.MotoExtraInfoBean;
import com.telvetra.app.qmotor.modle.get.MyQuestionBean;
import com.telvetra.app.qmotor.modle.get.NearByShopBean;
import com.telvetra.app.qmotor.modle.get.ParterUser;
import com.telvetra.app.qmotor.modle.get.PhotoFolderBean;
import com.telvetra.app.qmotor.modle.get.PicBean;
import com.telvetra.app.qmotor.modle.get.PicItem;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.modle.get.PostDetailBean;
import com.telvetra.app.qmotor.modle.get.RideDetailBean;
import com.telvetra.app.qmotor.modle.get.RouteRecordBean;
import com.telvetra.app.qmotor.modle.get.RouteStopBean;
import com.telvetra.app.qmotor.modle.get.ScheduleList;
import com.telvetra.app.qmotor.modle.get.SecurityBean;
import com.telvetra.app.qmotor.modle.get.SecurityListBean;
import com.telvetra.app.qmotor.modle.get.SecurityTypeBean;
import com.telvetra.app.qmotor.modle.get.SignIn;
import com.telvetra.app.qmotor.modle.get.SignMembers;
import com.telvetra.app.qmotor.modle.get.TransportBean;
import com.telvetra.app.qmotor.modle.get.TransportCostBean;
import com.telvetra.app.qmotor.modle.get.TransportFirstStepOrderBean;
import com.telvetra.app.qmotor.modle.get.TravalHistoryBean;
import com.telvetra.app.qmotor.modle.get.TravalListDifferBean;
import com.telvetra.app.qmotor.modle.get.TravalThingsBean;
import com.telvetra.app.qmotor.modle.get.UserDetailBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.modle.get.UserMotoBean;
import com.telvetra.app.qmotor.modle.get.VoteList;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.moto.data.MotoBrand;
import com.telvetra.app.qmotor.moto.data.MotoModel;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;
import com.telvetra.app.qmotor.shop.data.CarSellerDetails;
import com.telvetra.app.qmotor.shop.data.GoodsAttrItem;
import com.telvetra.app.qmotor.shop.data.GoodsDetailBean;
import com.telvetra.app.qmotor.shop.data.GoodsTypeBean;
import com.telvetra.app.qmotor.shop.data.OrderListData;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.shop.data.SellerInfo;
import com.telvetra.app.qmotor.shop.data.SuperMarketList;
import com.telvetra.app.qmotor.ui.address.AddressBean;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.manage.FixDetailActivity;
import com.telvetra.app.qmotor.ui.manage.RideRecordActivity;
import com.telvetra.app.qmotor.ui.manage.ShopDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseUtils {

	/**
	 * Reports whether the text parses as a JSON object. The null test after the constructor cannot
	 * fail, so the result comes from the try alone. Null input throws inside toString and, like
	 * malformed text or a JSON array, yields false. Other parsers pass it the getString text of a
	 * nested member, which on Android is that member's JSON text, to check that the member is an
	 * object before calling getJSONObject on it.
	 */
	public static boolean isJsonObj(String strJson) {
		try {
			JSONObject getObj = new JSONObject(strJson.toString());
			if (getObj != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Gatekeeper for server envelopes: returns the parsed object only when errcode is 0, otherwise
	 * null. Unparsable or null text returns null before any toast is shown. errdesc is read before
	 * errcode is tested, so an envelope without an errdesc key throws inside the second try and
	 * also returns null with no toast, even when errcode is 0. Every caller in this class skips
	 * its own parsing when it gets null.
	 */
	public static JSONObject isResponseErr(Context context, String resultJson) {
		JSONObject resultAllata = null;
		try {
			resultAllata = new JSONObject(resultJson.toString());
		} catch (Exception e) {
			return null;
		}
		try {
			int errcode = resultAllata.getInt("errcode");
			String errdesc = resultAllata.getString("errdesc");
			if (errcode == 0) {
				return resultAllata;
			} else if (errcode == 90000) {
				// errcode 90000: send the user back to the login screen
				ShowToast.showShort(context, errdesc);
				// The login screen is started before ActivitiesStack.popAll runs. The method then
				// falls through to return null, so the calling parser builds nothing.
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				ActivitiesStack.getInstance().popAll(true);
			} else {
				// Any other nonzero code, for example 1001, only shows errdesc and returns null.
				ShowToast.showShort(context, errdesc);
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Boolean form of isResponseErr for replies with no payload to parse: true only for errcode 0.
	 * For each code it acts as isResponseErr does, toasting errdesc on every nonzero code and
	 * opening LoginActivity for 90000. Malformed or null text, or a missing errcode or errdesc
	 * key, returns false with no toast, so a false result does not mean the user was told
	 * anything.
	 */
	public static boolean isOperationErr(Context context, String resultJson) {
		JSONObject resultAllata = null;
		try {
			resultAllata = new JSONObject(resultJson.toString());
		} catch (Exception e) {
			return false;
		}
		try {
			int errcode = resultAllata.getInt("errcode");
			String errdesc = resultAllata.getString("errdesc");
			if (errcode == 90000) {
				ShowToast.showShort(context, errdesc);
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				ActivitiesStack.getInstance().popAll(true);
				return false;
			} else if (errcode == 0) {
				return true;
			} else {
				ShowToast.showShort(context, errdesc);
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Builds the brand list from a "data" array whose elements carry id, name and pic. A null
	 * result means the envelope was rejected, and an empty array gives an empty list. If an
	 * element lacks a key, or is not an object so that optJSONObject returns null, the exception
	 * is swallowed and the brands parsed before it are returned, because the list was created
	 * outside the loop.
	 */
	public static List<MotoBrand> getMotoBrand(Context context,
			String resultJson) {
		List<MotoBrand> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<MotoBrand>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					MotoBrand brand = new MotoBrand();
					brand.setMotoBrandId(object.getString("id"));
					brand.setMotoBrandName(object.getString("name"));
					brand.setMotoBrandLogo(object.getString("pic"));
					// Runs after id, name and logo are set, so CustomerUtil works on the name that
					// was just read.
					CustomerUtil.setMotoBrandInitialLetter(brand);
					jsonData.add(brand);
				}
				// This return and the one after the if give the same list. The second one is
				// reached only on a rejected envelope, where the list is null, or after a
				// swallowed exception, where it is partial.
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Same shape as getMotoBrand, but the elements have no pic key. The logo is set to the empty
	 * string instead, so readers of it get "" rather than null. Failures are handled the same way:
	 * null on a rejected envelope and a partial list on a bad element.
	 */
	public static List<MotoBrand> getCarBrand(Context context, String resultJson) {
		List<MotoBrand> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<MotoBrand>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					MotoBrand brand = new MotoBrand();
					brand.setMotoBrandId(object.getString("id"));
					brand.setMotoBrandName(object.getString("name"));
					brand.setMotoBrandLogo("");
					CustomerUtil.setMotoBrandInitialLetter(brand);
					jsonData.add(brand);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the models of one brand. brandName and brandId come from the caller because the
	 * elements do not repeat them. Each element needs id, name, pic, price, desc, time_to_marcket
	 * and a pics array whose entries wrap the URLs in a nested "pic" object. The display name
	 * joins brand and model with one space: brandName "Alpha" and name "R1" give "Alpha R1", and a
	 * null brandName gives "null R1".
	 */
	public static List<MotoModel> getMotoModelByBrand(Context context,
			String resultJson, String brandName, String brandId) {
		List<MotoModel> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<MotoModel>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					MotoModel model = new MotoModel();
					model.setMotoModelId(object.getString("id"));
					model.setMotoModelName(object.getString("name"));
					model.setMotomodelLogo(object.getString("pic"));
					model.setMotoModelPrice(object.getString("price"));
					model.setMoto_brand_id(brandId);
					model.setMotoName(brandName + " "
							+ object.getString("name"));
					model.setDesc(object.getString("desc"));
					model.setTime(object.getString("time_to_marcket"));
					JSONArray picsArray = object.getJSONArray("pics");
					ArrayList<String> pics = new ArrayList<String>();
					ArrayList<String> original_pics = new ArrayList<String>();
					// pics and original_pics are filled in step, so index j of each refers to the
					// same image: the medium URL goes in the first list and the original in the
					// second. One entry missing either key aborts the whole parse, which leaves
					// this model and all later ones out of the result.
					for (int j = 0; j < picsArray.length(); j++) {
						JSONObject mobject = picsArray.optJSONObject(j)
								.getJSONObject("pic");
						pics.add(mobject.getString("pic_medium"));
						original_pics.add(mobject.getString("pic_original"));
					}
					model.setPics(pics);
					model.setOriginalPics(original_pics);
					jsonData.add(model);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Returns the uploaded avatar URL from data.url, or the empty string on any failure. The
	 * envelope result is not null-checked: a rejected response makes the dereference throw and the
	 * catch leaves "", so callers must test for an empty string, not null.
	 */
	public static String getUpLoadAvatar(Context context, String resultJson) {
		String avatarUrl = "";
		JSONObject responseErr = isResponseErr(context, resultJson);
		try {
			avatarUrl = responseErr.getJSONObject("data").getString("url");
		} catch (Exception e) {
		}
		return avatarUrl;
	}

	/**
	 * Maps each element of the "data" array to a ForumItem with id, name, icon_file and desc.
	 * Returns null when the envelope is rejected and the items parsed so far when an element is
	 * malformed.
	 */
	public static List<ForumItem> getForumList(Context context,
			String resultJson) {
		List<ForumItem> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ForumItem>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ForumItem item = new ForumItem();
					item.setForumId(object.getString("id"));
					item.setForumName(object.getString("name"));
					item.setForumIcon(object.getString("icon_file"));
					item.setForumDesc(object.getString("desc"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses topic summaries, each with a nested user_info object that becomes a ParterUser.
	 * im_user_id is stored as the user's HxUserName. part_id becomes the forum id and thread_num
	 * the thread count. All six user_info keys are required, and one missing key stops the loop
	 * and returns the topics parsed before it.
	 */
	public static List<ForumTopicItem> getForumTopicList(Context context,
			String resultJson) {
		List<ForumTopicItem> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ForumTopicItem>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ForumTopicItem item = new ForumTopicItem();
					item.setTopicId(object.getString("id"));
					item.setForumId(object.getString("part_id"));
					item.setTitle(object.getString("title"));
					item.setTopicDesc(object.getString("desc"));
					item.setCreateTime(object.getString("create_time"));
					item.setThreadnum(object.getString("thread_num"));
					JSONObject userInfo = object.getJSONObject("user_info");
					ParterUser user = new ParterUser();
					user.setParterId(userInfo.getString("id"));
					user.setHxUserName(userInfo.getString("im_user_id"));
					user.setParterName(userInfo.getString("name"));
					user.setNickName(userInfo.getString("nickname"));
					user.setMobile(userInfo.getString("mobile"));
					user.setAvatar(userInfo.getString("portrait_file"));
					item.setParter(user);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one post from data: title, content stored as desc, is_collection, create_time, a pics
	 * array and user_info for the author. Unlike the list parsers, any missing key makes it return
	 * null rather than a half-filled bean. Each pic entry supplies the thumbnail, an
	 * image_width_height string and pic_original as the big picture.
	 */
	public static PostDetailBean getTopicDetail(Context context,
			String resultJson) {
		PostDetailBean detailBean = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			JSONObject resultdata;
			try {
				resultdata = resultAllata.getJSONObject("data");
				detailBean = new PostDetailBean();
				detailBean.title = resultdata.getString("title");
				detailBean.desc = resultdata.getString("content");
				detailBean.is_collection = resultdata.getString("is_collection");
				detailBean.crate_time = resultdata.getString("create_time");
				JSONArray array = resultdata.getJSONArray("pics");
				List<PicBean> pics = new ArrayList<PicBean>();
				for (int i = 0; i < array.length(); i++) {
					PicBean picBean = new PicBean();
					JSONObject object = array.optJSONObject(i);
					picBean.setPic(object.getString("pic"));
					picBean.setImage_width_height(object
							.getString("image_width_height"));
					picBean.setBigPic(object.getString("pic_original"));
					pics.add(picBean);
				}
				detailBean.setPics(pics);
				// Only nickname and portrait_file are taken from user_info, into the public host
				// fields.
				JSONObject userJson = resultdata.getJSONObject("user_info");
				detailBean.host_name = userJson.getString("nickname");
				detailBean.host_avatar = userJson
						.getString("portrait_file");
				return detailBean;
			} catch (Exception e) {
				return null;
			}

		}
		return detailBean;
	}

	/**
	 * Parses FollowTopic entries with id, topic_id, content, create_time and a nested user_info
	 * mapped the same way as in getForumTopicList. Returns null on a rejected envelope and a
	 * partial list if any entry or user key is missing.
	 */
	public static List<FollowTopic> getFollowList(Context context,
			String resultJson) {
		List<FollowTopic> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<FollowTopic>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FollowTopic item = new FollowTopic();
					item.setFollowId(object.getString("id"));
					item.setTopicId(object.getString("topic_id"));
					item.setContent(object.getString("content"));
					item.setCreateTime(object.getString("create_time"));
					JSONObject userInfo = object.getJSONObject("user_info");
					ParterUser user = new ParterUser();
					user.setParterId(userInfo.getString("id"));
					user.setHxUserName(userInfo.getString("im_user_id"));
					user.setParterName(userInfo.getString("name"));
					user.setNickName(userInfo.getString("nickname"));
					user.setMobile(userInfo.getString("mobile"));
					user.setAvatar(userInfo.getString("portrait_file"));
					item.setParter(user);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the full member list of a club. hxmember, nickname, portrait_file and an integer
	 * level are required. Only the exact string "y" in group_owner marks a manager, so "Y", "yes"
	 * or 1 all give false.
	 */
	public static List<ClubMember> getallClubMembers(Context context,
			String resultJson) {
		List<ClubMember> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ClubMember>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ClubMember item = new ClubMember();
					item.setHxUserName(object.getString("hxmember"));
					item.setNickName(object.getString("nickname"));
					item.setAvatar(object.getString("portrait_file"));
					item.setLevel(object.getInt("level"));
					if ("y".equals(object.getString("group_owner"))) {
						item.setIsManager(true);
					} else {
						item.setIsManager(false);
					}
					// Called only after the nickname is set, so CustomerUtil sees the name just
					// read.
					CustomerUtil.setUsersInitialLetter(item);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses a list made up only of managers, so every item is marked as manager without reading a
	 * flag. The keys differ from getallClubMembers: huanxin_member instead of hxmember and
	 * portrait instead of portrait_file. group_id is stored as the club id, and no level is read.
	 */
	public static List<ClubMember> getClubManagers(Context context,
			String resultJson) {
		List<ClubMember> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ClubMember>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ClubMember item = new ClubMember();
					item.setClubId(object.getString("group_id"));
					item.setHxUserName(object.getString("huanxin_member"));
					item.setNickName(object.getString("nickname"));
					item.setAvatar(object.getString("portrait"));
					item.setIsManager(true);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}
	
	/**
	 * Parses members with an integer score and level; the IM name comes from huanxin_member. score
	 * and level go through getInt, so a missing value ends the loop and the members read before it
	 * are returned.
	 */
	public static List<ClubMember> getMembersSocre(Context context,
			String resultJson) {
		List<ClubMember> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ClubMember>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ClubMember item = new ClubMember();
					item.setHxUserName(object.getString("huanxin_member"));
					item.setNickName(object.getString("nickname"));
					item.setAvatar(object.getString("portrait_file"));
					item.setScore(object.getInt("score"));
					item.setLevel(object.getInt("level"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses sign-in events with id, creator id and name, creation and sign times, and the total
	 * and checked counts, all kept as strings. Returns null for a rejected envelope and a partial
	 * list if an element is malformed.
	 */
	public static List<SignIn> getSginInList(Context context,
			String resultJson) {
		List<SignIn> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SignIn>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					SignIn item = new SignIn();
					item.setSignId(object.getString("id"));
					item.setCreaterId(object.getString("creator_id"));
					item.setCreater(object.getString("creator_name"));
					item.setCreateTime(object.getString("create_time"));
					item.setSignTime(object.getString("sign_time"));
					item.setTotal(object.getString("total"));
					item.setChecked(object.getString("checked"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the people recorded for one sign-in. is_check is read as an integer, unlike the
	 * checked string in getSginInList. Each nested user_info needs only id, im_user_id, nickname
	 * and portrait_file. name and mobile are not read here, so those ParterUser fields stay unset.
	 */
	public static List<SignMembers> getSginInMembersList(Context context,
			String resultJson) {
		List<SignMembers> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SignMembers>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					SignMembers item = new SignMembers();
					item.setSignId(object.getString("sign_in_id"));
					item.setSignTime(object.getString("sign_in_time"));
					item.setChecked(object.getInt("is_check"));
					JSONObject userInfo = object.getJSONObject("user_info");
					ParterUser user = new ParterUser();
					user.setParterId(userInfo.getString("id"));
					user.setHxUserName(userInfo.getString("im_user_id"));
					user.setNickName(userInfo.getString("nickname"));
					user.setAvatar(userInfo.getString("portrait_file"));
					item.setParter(user);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses vote summaries (id, name, desc, vote_time) for a list. The counts and the user's own
	 * choice are left unset; only getVotesResult fills them.
	 */
	public static List<VoteList> getVotesList(Context context,
			String resultJson) {
		List<VoteList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<VoteList>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					VoteList item = new VoteList();
					item.setVoteId(object.getString("id"));
					item.setVoteName(object.getString("name"));
					item.setVotedesc(object.getString("desc"));
					item.setVoteTime(object.getString("vote_time"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one vote with its tallies. The VoteList is created before data is read, so an
	 * accepted envelope with a missing key returns a partly filled VoteList rather than null.
	 * is_vote is an integer and my_choice a string, and the two viewpoint texts go straight into
	 * public fields.
	 */
	public static VoteList getVotesResult(Context context, String resultJson) {
		VoteList voteData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				voteData = new VoteList();
				JSONObject jsonData = resultAllata.getJSONObject("data");
				voteData.setVoteName(jsonData.getString("name"));
				voteData.setVotedesc(jsonData.getString("desc"));
				voteData.setVoteTime(jsonData.getString("vote_time"));
				voteData.y_viewpoint=jsonData.getString("y_viewpoint");
				voteData.n_viewpoint=jsonData.getString("n_viewpoint");
				voteData.setIsVote(jsonData.getInt("is_vote"));
				voteData.setMyVote(jsonData.getString("my_choice"));
				JSONArray jsonArray = jsonData.getJSONArray("choices");
				// A choices entry whose choice is "y" sets the yes count and every other entry
				// sets the no count, with later entries overwriting earlier ones. For [{choice y,
				// num 7}, {choice n, num 3}] this gives 7 yes and 3 no, and an entry with choice
				// "abstain" would be counted as no.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					if (object.getString("choice").equals("y")) {
						voteData.setYesVote(object.getInt("num"));
					}
					else{
						voteData.setNoVote(object.getInt("num"));
					}
				}
				return voteData;
			} catch (Exception e) {
			}
		}
		return voteData;
	}

	/**
	 * Parses one club's detail. The bean is created only after data is fetched, so a missing data
	 * object returns null, while a key missing later leaves a partly filled ClubDetail.
	 * announcement is stored through setGongao, is_owner is passed as the raw string to
	 * setIsManager, and latitude and longitude are read as doubles.
	 */
	public static ClubDetail getClubDetails(Context context, String resultJson) {
		ClubDetail jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				JSONObject dataObject = resultAllata.getJSONObject("data");
				jsonData = new ClubDetail();
				jsonData.setClubId(dataObject.getString("id"));
				jsonData.setHxGroupId(dataObject.getString("huanxin_id"));
				jsonData.setAllMembersNum(dataObject.getString("member_num"));
				jsonData.setClubName(dataObject.getString("group_name"));
				jsonData.setOwnerId(dataObject.getString("creator_id"));
				jsonData.setCreateTime(dataObject.getString("create_time"));
				jsonData.setGongao(dataObject.getString("announcement"));
				jsonData.setRule(dataObject.getString("rule"));
				jsonData.setPictureNum(dataObject.getString("pic_num"));
				jsonData.setNewAct(dataObject.getString("new_act_num"));
				jsonData.setAllAct(dataObject.getString("all_act_num"));
				jsonData.setClubAvatar(dataObject.getString("pic"));
				jsonData.setIsManager(dataObject.getString("is_owner"));
				jsonData.setAddress(dataObject.getString("club_address"));
				jsonData.setLat(dataObject.getDouble("latitude"));
				jsonData.setLng(dataObject.getDouble("longitude"));
				jsonData.setIntroduce(dataObject.getString("club_introduce"));
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses club activity cards. user_group_id becomes the HxGroupId, apply_num the apply count
	 * and trip_distance the distance, all as strings. Returns null on a rejected envelope and the
	 * cards parsed so far on a malformed one.
	 */
	public static List<ClubActivitiesList> getClubActsList(Context context,
			String resultJson) {
		List<ClubActivitiesList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ClubActivitiesList>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ClubActivitiesList item = new ClubActivitiesList();
					item.setActivityId(object.getString("id"));
					item.setHxGroupId(object.getString("user_group_id"));
					item.setPicture(object.getString("pic"));
					item.setActType(object.getString("type"));
					item.setActName(object.getString("name"));
					item.setStartTime(object.getString("start_time"));
					item.setDuration(object.getString("duration"));
					item.setMaxLimit(object.getString("member_limit"));
					item.setApplyNum(object.getString("apply_num"));
					item.setDistance(object.getString("trip_distance"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the extra detail of a club activity: description, cost count and sum, the caller's
	 * integer is_member flag and the members array. Any exception, including one from a single
	 * member entry, discards everything and returns null.
	 */
	public static ClubActDetails getActDetails(Context context,
			String resultJson) {
		ClubActDetails details = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				JSONObject object = resultAllata.getJSONObject("data");
				details = new ClubActDetails();
				details.setActDesc(object.getString("desc"));
				details.setCostNum(object.getString("cost_num"));
				details.setCostSum(object.getString("cost_sum"));
				details.setIsMember(object.getInt("is_member"));
				JSONArray membersArray = object.getJSONArray("members");
				List<ClubActMembers> members = new ArrayList<ClubActMembers>();
				if (membersArray != null)
					for (int j = 0; j < membersArray.length(); j++) {
						// Each member's location data (latitude, longitude, current_location,
						// lat_long_update_time) and open_address stay strings; none are converted
						// to numbers here.
						JSONObject item = membersArray.optJSONObject(j);
						ClubActMembers member = new ClubActMembers();
						member.setId(item.getString("id"));
						member.setIm_user_id(item.getString("im_user_id"));
						member.setNickname(item.getString("nickname"));
						member.setPortrait_file(item
								.getString("portrait_file"));
						member.setOpen_address(item.getString("open_address"));
						member.setLatitude(item.getString("latitude"));
						member.setLongitude(item.getString("longitude"));
						member.setCurrent_location(item
								.getString("current_location"));
						member.setLat_long_update_time(item
								.getString("lat_long_update_time"));
						members.add(member);
					}
				details.setMembers(members);

			} catch (Exception e) {
				return null;
			}

		}
		return details;
	}

	/**
	 * Reads the activity attached to a system message into a ClubActivitiesList. The apply count
	 * comes from member_num here, whereas getClubActsList reads apply_num for the same setter, and
	 * no type is read. Any failure returns null.
	 */
	public static ClubActivitiesList getSystemMsgActInfos(Context context,
			String resultJson) {
		ClubActivitiesList details = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				JSONObject object = resultAllata.getJSONObject("data");
				details = new ClubActivitiesList();
				details.setActivityId(object.getString("id"));
				details.setHxGroupId(object.getString("user_group_id"));
				details.setActName(object.getString("name"));
				details.setStartTime(object.getString("start_time"));
				details.setDuration(object.getString("duration"));
				details.setDistance(object.getString("trip_distance"));
				details.setApplyNum(object.getString("member_num"));
				details.setMaxLimit(object.getString("member_limit"));
				details.setPicture(object.getString("pic"));
			} catch (Exception e) {
				return null;
			}

		}
		return details;
	}

	/**
	 * Parses expense entries: id, cost_type_id, value, create_time, type_name, remark stored as
	 * the message, and icon_file. Returns null on rejection and a partial list on a malformed
	 * entry.
	 */
	public static List<CostList> getCostList(Context context, String resultJson) {
		List<CostList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CostList>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					CostList item = new CostList();
					item.setCostId(object.getString("id"));
					item.setCostTypeId(object.getString("cost_type_id"));
					item.setCostValue(object.getString("value"));
					item.setCreateTime(object.getString("create_time"));
					item.setTypeName(object.getString("type_name"));
					item.setMessage(object.getString("remark"));
					item.setCostIcon(object.getString("icon_file"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses a club's photos into MediaInfo objects that hold only the id and the pic URL.
	 */
	public static List<MediaInfo> getClubPics(Context context, String resultJson) {
		List<MediaInfo> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<MediaInfo>();
				JSONArray mediaArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < mediaArray.length(); i++) {
					JSONObject mediaJson = mediaArray.optJSONObject(i);
					MediaInfo media = new MediaInfo();
					media.setDataId(mediaJson.getString("id"));
					media.setFileUrl(mediaJson.getString("pic"));
					jsonData.add(media);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses login data that has already been unwrapped: the text itself must be the user object,
	 * because this method does not call isResponseErr and shows no toast. token, id, im_user_id,
	 * ym_user_id, name and nickname are all required, and any missing key or unparsable input
	 * returns null.
	 */
	public static UserInfo getLoginInfo(String logindata) {
		JSONObject resultdata;
		UserInfo userinfo = null;
		try {
			resultdata = new JSONObject(logindata.toString());
			userinfo = new UserInfo();
			userinfo.setToken(resultdata.getString("token"));
			userinfo.setUserId(resultdata.getString("id"));
			userinfo.setHxUsername(resultdata.getString("im_user_id"));
			userinfo.setYmUserId(resultdata.getString("ym_user_id"));
			userinfo.setRealName(resultdata.getString("name"));
			userinfo.setNickname(resultdata.getString("nickname"));
		} catch (Exception e) {
			return null;
		}
		return userinfo;
	}

	/**
	 * Parses the signed-in user's full profile from data. Eighteen string keys and a usermotos key
	 * must all be present, province is stored as the address, and any missing key returns null
	 * rather than a partial profile.
	 */
	public static UserInfo getBaseInfosFromSever(Context context, String result) {
		JSONObject resultdata;
		UserInfo userinfo = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				resultdata = resultAllata.getJSONObject("data");
				userinfo = new UserInfo();
				userinfo.setUserId(resultdata.getString("id"));
				userinfo.setHxUsername(resultdata.getString("im_user_id"));
				userinfo.setYmUserId(resultdata.getString("ym_user_id"));
				userinfo.setRealName(resultdata.getString("name"));
				userinfo.setNickname(resultdata.getString("nickname"));
				userinfo.setHeadicon(resultdata.getString("portrait_file"));
				userinfo.setMobile(resultdata.getString("mobile"));
				userinfo.setAge(resultdata.getString("age"));
				userinfo.setAddress(resultdata.getString("province"));
				userinfo.setEmail(resultdata.getString("email"));
				userinfo.setIdConfirmState(resultdata
						.getString("id_card_auth_status"));
				userinfo.setCarConfirmState(resultdata
						.getString("driving_liscense_auth_status"));
				userinfo.setCard_type(resultdata.getString("card_type"));
				userinfo.setIdCardNo(resultdata.getString("id_card_no"));
				userinfo.setIdCardPic(resultdata.getString("idcard_file"));
				userinfo.setCarNo(resultdata.getString("driving_liscence_no"));
				userinfo.setCarPic(resultdata.getString("driving_file"));
				userinfo.setFailed_desc(resultdata.getString("failed_desc"));
				// getString returns usermotos as text, and only when that text parses as a JSON
				// object are the vehicle id, brand_name and name read. An empty string, an array
				// or any other value skips the block and leaves those fields unset instead of
				// throwing.
				if (ResponseUtils.isJsonObj(resultdata.getString("usermotos"))) {
					JSONObject motoJson = resultdata.getJSONObject("usermotos");
					userinfo.setMotoId(motoJson.getString("id"));
					userinfo.setMotoBrand(motoJson.getString("brand_name"));
					userinfo.setMotoName(motoJson.getString("name"));
				}
			} catch (Exception e) {
				return null;
			}
		}
		return userinfo;
	}

	/**
	 * Parses the articles for the top picture strip: id, title, pic_name, user_name as writer,
	 * createtime and is_collection. Returns null when rejected and a partial list when an entry is
	 * malformed.
	 */
	public static List<InformationBean> getInformationTopPicList(
			Context context, String result) {
		List<InformationBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<InformationBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					InformationBean info = new InformationBean();
					info.setInfoId(object.getString("id"));
					info.setTitle(object.getString("title"));
					info.setPic(object.getString("pic_name"));
					info.setWriter(object.getString("user_name"));
					info.setTime(object.getString("createtime"));
					info.setIs_collection(object.getString("is_collection"));
					jsonData.add(info);
				}
				return jsonData;
			} catch (Exception e) {
			}

		}

		return jsonData;
	}

	/**
	 * Parses an article list whose layout depends on the caller's type. Every item records type
	 * and reads id, title, description, is_collection and click_count. For "TEST" the picture
	 * comes from moto_model_pic and no time, writer or source is read. Every other type reads
	 * pic_name, createtime, user_name and source. A null type throws on the first element, and the
	 * list already exists, so an empty list is returned.
	 */
	public static List<InformationBean> getInformationCommonList(
			Context context, String type, String result) {
		List<InformationBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<InformationBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					InformationBean item = new InformationBean();
					item.setInfoType(type);
					item.setInfoId(object.getString("id"));
					item.setTitle(object.getString("title"));
					item.setDesc(object.getString("description"));
					item.setIs_collection(object.getString("is_collection"));
					if (type.equals("TEST")) {
						item.setPic(object.getString("moto_model_pic"));
						item.setClick_count(object.getString("click_count"));
					} else {
						item.setClick_count(object.getString("click_count"));
						item.setPic(object.getString("pic_name"));
						item.setTime(object.getString("createtime"));
						item.setWriter(object.getString("user_name"));
						item.setSource(object.getString("source"));
					}
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}

		}

		return jsonData;
	}

	/**
	 * Parses product cards for the market list, with merchant_name as the shop name and sold_num
	 * as the sold count. getShopHomepageGoods reads a similar card from different keys.
	 */
	public static List<SuperMarketList> getSupperMarketList(
			FragmentActivity context, String result) {
		List<SuperMarketList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SuperMarketList>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					SuperMarketList item = new SuperMarketList();
					item.setMarketIcon(object.getString("pic"));
					item.setMarketName(object.getString("name"));
					item.setShopName(object.getString("merchant_name"));
					item.setMarketId(object.getString("id"));
					item.setPrice(object.getString("real_price"));
					item.setSoldCount(object.getString("sold_num"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses products on one shop's page. It reads sell_count instead of sold_num and no merchant
	 * name, so the shop name stays unset on these items.
	 */
	public static List<SuperMarketList> getShopHomepageGoods(Context context,
			String result) {
		List<SuperMarketList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SuperMarketList>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					SuperMarketList item = new SuperMarketList();
					item.setMarketIcon(object.getString("pic"));
					item.setMarketName(object.getString("name"));
					item.setMarketId(object.getString("id"));
					item.setPrice(object.getString("real_price"));
					item.setSoldCount(object.getString("sell_count"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}
	/**
	 * Parses one product with its picture gallery and seller, returning null on any missing key.
	 * Gallery pictures become BannerItem objects with original_pic as the URL and an empty title.
	 * merchant_user_info supplies the SellerInfo, in which nickname is stored as sellerName, name
	 * as userName, and trans_fee and trans_free_threshold are kept as strings.
	 */
	public static GoodsDetailBean getGoodsDetail(FragmentActivity context,
			String result) {
		GoodsDetailBean details = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				JSONObject object = resultAllata.getJSONObject("data");
				details = new GoodsDetailBean();
				details.setGoodsName(object.getString("name"));
				details.setOrignalprice(object.getString("origin_price"));
				details.setRealPrice(object.getString("real_price"));
				details.setShopId(object.getString("merchant_id"));
				details.setShopName(object.getString("merchant_name"));
				details.setShopPic(object.getString("merchant_pic"));
				details.setIs_collection(object.getString("is_collection"));
				details.setGoodsPic(object.getString("pic"));
				details.setSoldCount(object.getString("sell_count"));
				JSONArray pics = object.getJSONArray("pics");
				List<BannerItem> picList = new ArrayList<BannerItem>();
				for (int i = 0; i < pics.length(); i++) {
					JSONObject pic = pics.optJSONObject(i);
					BannerItem info = new BannerItem();
					info.imgUrl = pic.getString("original_pic");
					info.title = "";
					picList.add(info);
				}
				details.setPicture(picList);
				JSONObject merchant = object
						.getJSONObject("merchant_user_info");
				SellerInfo sellerInfo = new SellerInfo();
				sellerInfo.setPortrait_file(merchant
						.getString("portrait_file"));
				sellerInfo.setUserName(merchant.getString("name"));
				sellerInfo.setTrans_fee(merchant.getString("trans_fee"));
				sellerInfo.setTrans_free_threshold(merchant
						.getString("trans_free_threshold"));
				sellerInfo.setIm_user_id(merchant.getString("im_user_id"));
				sellerInfo.setSellerName(merchant.getString("nickname"));
				sellerInfo.setSellerId(merchant.getString("id"));
				details.setSellerInfo(sellerInfo);
			} catch (Exception e) {
				return null;
			}
		}
		return details;
	}

	/**
	 * Parses product categories. The description is read from the key descripe, which must be
	 * present on every element.
	 */
	public static List<GoodsTypeBean> getGoodsTypeList(Context context,
			String result) {
		List<GoodsTypeBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<GoodsTypeBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					GoodsTypeBean item = new GoodsTypeBean();
					item.setId(object.getString("id"));
					item.setName(object.getString("name"));
					item.setLogo(object.getString("pic"));
					item.setDesc(object.getString("descripe"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}
	/**
	 * Builds one purchasable variant per entry of data.items, naming each from colour and size
	 * attribute tables. data.attr.color and data.attr.size are first turned into id-to-value maps,
	 * and both arrays must exist even if empty. If an id appears twice, the value read last is
	 * kept.
	 */
	@SuppressLint("UseSparseArrays")
	public static List<GoodsAttrItem> getGoodsAttrItems(Context context,
			String result) {
		List<GoodsAttrItem> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<GoodsAttrItem>();
				JSONObject dataObject = resultAllata.getJSONObject("data");
				JSONObject attrObject = dataObject.getJSONObject("attr");
				JSONArray colorArray = attrObject.getJSONArray("color");
				HashMap<String, String> colorMap = new HashMap<String, String>();
				for (int i = 0; i < colorArray.length(); i++) {
					JSONObject object = colorArray.optJSONObject(i);
					colorMap.put(object.getString("id"),
							object.getString("value"));
				}
				JSONArray sizeArray = attrObject.getJSONArray("size");
				HashMap<String, String> sizeMap = new HashMap<String, String>();
				for (int i = 0; i < sizeArray.length(); i++) {
					JSONObject object = sizeArray.optJSONObject(i);
					sizeMap.put(object.getString("id"),
							object.getString("value"));
				}
				// Items are parsed only after both maps are complete, because each item looks up
				// its colour and size by id.
				JSONArray itemsArray = dataObject.getJSONArray("items");
				for (int i = 0; i < itemsArray.length(); i++) {
					JSONObject object = itemsArray.optJSONObject(i);
					GoodsAttrItem item = new GoodsAttrItem();
					item.setDataId(object.getString("id"));
					item.setGoodsId(object.getString("goods_id"));
					item.setRealPrice(object.getString("real_price"));
					item.setStock(object.getString("stock"));
					item.setColorId(object.getString("color_attr_id"));
					item.setSizeId(object.getString("size_attr_id"));
					// A variant with no colour id, or with an id that is not in the map, ends up
					// with colour "" after the null check below. Size is handled the same way.
					if (!TextUtils.isEmpty(item.getColorId())) {
						item.setColor(colorMap.get(item.getColorId()));
					}
					if (!TextUtils.isEmpty(item.getSizeId()))
						item.setSize(sizeMap.get(item.getSizeId()));
					if (item.getColor() == null) {
						item.setColor("");
					}
					if (item.getSize() == null)
						item.setSize("");
					// The name is a plain concatenation with no separator: colour "Red" and size
					// "XL" give "RedXL", colour "" and size "42" give "42", and both empty give
					// "".
					item.setItemName(item.getColor() + item.getSize());
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses schedules, each with a stops array turned into BMapAddress objects holding id,
	 * schedule_time, latitude and longitude as doubles, and the address text. One bad stop drops
	 * its schedule and every later one, and the schedules completed before it are returned.
	 */
	public static List<ScheduleList> getScheduleList(Context context,
			String result) {
		List<ScheduleList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ScheduleList>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					ScheduleList item = new ScheduleList();
					item.setScheduleId(object.getString("id"));
					item.setTitle(object.getString("title"));
					item.setRemind(object.getString("remind"));
					item.setContent(object.getString("content"));
					List<BMapAddress> stops = new ArrayList<BMapAddress>();
					JSONArray stopsArray = object.getJSONArray("stops");
					for (int j = 0; j < stopsArray.length(); j++) {
						JSONObject address = stopsArray.optJSONObject(j);
						BMapAddress bMap = new BMapAddress();
						bMap.setAddressId(address.getString("id"));
						bMap.setScheduleTime(address.getString("schedule_time"));
						bMap.setLat(address.getDouble("latitude"));
						bMap.setLng(address.getDouble("longitude"));
						bMap.setBMapAdress(address.getString("address"));
						stops.add(bMap);
					}
					item.setStops(stops);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the ride record list. The activity parameter is only passed through to isResponseErr.
	 * name becomes the title, stop_num the site count and mileage the distance, all as strings.
	 */
	public static List<RouteRecordBean> getRoutingList(
			RideRecordActivity context, String result) {
		List<RouteRecordBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<RouteRecordBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					RouteRecordBean item = new RouteRecordBean();
					item.setIcon(object.getString("pic"));
					item.setTitle(object.getString("name"));
					item.setStartTime(object.getString("start_time"));
					item.setSiteCount(object.getString("stop_num"));
					item.setDays(object.getString("days"));
					item.setDistance(object.getString("mileage"));
					item.setEndTime(object.getString("end_time"));
					item.setId(object.getString("id"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one ride with its pictures and stops. The bean is created before the envelope is
	 * checked, so the result is never null. A rejected envelope gives an empty RideDetailBean, and
	 * a failure part way gives whatever was set before it, so callers must inspect its fields
	 * rather than test for null.
	 */
	public static RideDetailBean getRouteDetail(Context context, String result) {
		RideDetailBean item = new RideDetailBean();
		JSONObject resultAllata = isResponseErr(context, result);
		try {
			if (resultAllata != null) {
				JSONObject object = resultAllata.getJSONObject("data");
				item.setId(object.getString("id"));
				item.setName(object.getString("name"));
				item.setStart_time(object.getString("start_time"));
				item.setStop_num(object.getString("stop_num"));
				item.setMileage(object.getString("mileage"));
				item.setPic_num(object.getString("pic_num"));
				List<PictureBean> pics = new ArrayList<PictureBean>();
				JSONArray picArray = object.getJSONArray("pics");
				for (int j = 0; j < picArray.length(); j++) {
					PictureBean picItem = new PictureBean();
					// getJSONObject is used here instead of optJSONObject, so a non-object entry
					// throws at once. The effect is the same, because the catch returns the
					// partial bean either way.
					JSONObject temp = picArray.getJSONObject(j);
					picItem.setName(temp.getString("pic"));
					picItem.setUrl(temp.getString("url"));
					pics.add(picItem);
				}
				item.setPic(pics);
				List<RouteStopBean> stops = new ArrayList<RouteStopBean>();
				JSONArray stopsArray = object.getJSONArray("stops");
				// Each stop keeps speeds, altitude, angle and the two detail strings as raw text.
				// trip_speed_detail and trip_lat_lng_detail are not split or parsed further here,
				// while only latitude and longitude become doubles.
				for (int j = 0; j < stopsArray.length(); j++) {
					JSONObject address = stopsArray.optJSONObject(j);
					RouteStopBean stopsItem = new RouteStopBean();
					stopsItem.setId(address.getString("id"));
					stopsItem.setTitle(address.getString("title"));
					stopsItem.setAddress(address.getString("address"));
					stopsItem.setTrip_id(address.getString("trip_id"));
					stopsItem.setLatitude(address.getDouble("latitude"));
					stopsItem.setLongitude(address.getDouble("longitude"));
					stopsItem.setDesc(address.getString("desc"));
					stopsItem.setCreate_time(address.getString("create_time"));
					stopsItem.setMileage(address.getString("mileage"));
					stopsItem.setAverage_speed(address
							.getString("average_speed"));
					stopsItem.setHigh_speed(address.getString("high_speed"));
					stopsItem.setTime_span(address.getString("time_span"));
					stopsItem.setHigh_altitude(address
							.getString("high_altitude"));
					stopsItem.setHigh_angle(address.getString("high_angle"));
					stopsItem.setTrip_speed_detail(address
							.getString("trip_speed_detail"));
					stopsItem.setTrip_lat_lng_detail(address
							.getString("trip_lat_lng_detail"));
					stops.add(stopsItem);
				}
				item.setStops(stops);
				return item;
			}
		} catch (Exception e) {
			return item;
		}
		return item;
	}

	/**
	 * Parses history entries with datetime as time, latitude and longitude as doubles, and
	 * mileage, content and site_name as strings. Returns null when rejected and a partial list on
	 * a malformed entry.
	 */
	public static List<CarFixBean> getCarFixHistoryList(
			FragmentActivity context, String result) {
		List<CarFixBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CarFixBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					CarFixBean item = new CarFixBean();
					item.setId(object.getString("id"));
					item.setPic(object.getString("pic"));
					item.setTime(object.getString("datetime"));
					item.setAddress(object.getString("address"));
					item.setMileage(object.getString("mileage"));
					item.setLatitude(object.getDouble("latitude"));
					item.setLongitude(object.getDouble("longitude"));
					item.setContent(object.getString("content"));
					item.setSite_name(object.getString("site_name"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses id and name pairs into Markers, writing name into both the name and the show name.
	 */
	public static List<Markers> getCareListItems(Context context, String result) {
		List<Markers> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<Markers>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					Markers item = new Markers();
					item.setMarkerId(object.getString("id"));
					item.setName(object.getString("name"));
					item.setShowName(object.getString("name"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one record with its original pictures and items. The bean is created before data is
	 * read, so a missing key after an accepted envelope returns a partly filled bean, not null.
	 */
	public static FixDetailBean getFixDetailList(FixDetailActivity context,
			String result) {
		FixDetailBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new FixDetailBean();
				JSONObject data = resultAllata.getJSONObject("data");
				jsonData.setId(data.getString("id"));
				jsonData.setAddress(data.getString("address"));
				jsonData.setLatitude(data.getDouble("latitude"));
				jsonData.setLongitude(data.getDouble("longitude"));
				jsonData.setContent(data.getString("content"));
				jsonData.setMileage(data.getString("mileage"));
				jsonData.setSite_name(data.getString("site_name"));
				List<PictureBean> pics = new ArrayList<PictureBean>();
				JSONArray picArray = data.getJSONArray("pics_original");
				// The count is the array length turned into text before any entry is parsed. Three
				// entries give "3" even if the second one throws, which leaves the pics list
				// unset.
				jsonData.setPicCount(picArray.length() + "");
				for (int j = 0; j < picArray.length(); j++) {
					PictureBean picItem = new PictureBean();
					JSONObject temp = picArray.getJSONObject(j);
					picItem.setName(temp.getString("pic"));
					picItem.setUrl(temp.getString("url"));
					pics.add(picItem);
				}
				jsonData.setPics(pics);
				List<FixDetailItemBean> itemList = new ArrayList<FixDetailItemBean>();
				JSONArray itemsArray = data.getJSONArray("items");
				// Each item carries its comment, name and care_project_id, plus the suggested time
				// and mileage intervals as strings.
				for (int i = 0; i < itemsArray.length(); i++) {
					JSONObject object = itemsArray.optJSONObject(i);
					FixDetailItemBean item = new FixDetailItemBean();
					item.setId(object.getString("id"));
					item.setComment(object.getString("comment"));
					item.setCare_project_id(object.getString("care_project_id"));
					item.setName(object.getString("name"));
					item.setSuggest_time_interval(object
							.getString("suggest_time_interval"));
					item.setSuggest_mile_interval(object
							.getString("suggest_mile_interval"));
					itemList.add(item);
				}
				jsonData.setItems(itemList);
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses LegalHelpBean entries, each keeping the server's type string to tell kinds apart,
	 * with creator name, id and portrait and the comment count as strings. Returns null when
	 * rejected and a partial list on a malformed entry.
	 */
	public static List<LegalHelpBean> getLegalHelpOrCommonQuesList(
			FragmentActivity context, String result) {
		List<LegalHelpBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<LegalHelpBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					LegalHelpBean item = new LegalHelpBean();
					item.setId(object.getString("id"));
					item.setCreator_name(object.getString("creator_name"));
					item.setCreatetime(object.getString("createtime"));
					item.setTitle(object.getString("title"));
					item.setDescription(object.getString("description"));
					item.setType(object.getString("type"));
					item.setPortrait_file(object.getString("portrait_file"));
					item.setComment_count(object.getString("comment_count"));
					item.setCreator_id(object.getString("creator_id"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Flattens a shopping cart grouped by merchant into one list of goods. For each merchant in
	 * data.shoppingcart_detail, a CarSellerDetails is built from its id, name, transport fee and
	 * total, and every item in that merchant's shopping_cart_detail array links to that same
	 * seller object. header holds the merchant's index, so two items from merchant 0 and one from
	 * merchant 1 give three goods with headers 0, 0, 1.
	 */
	public static List<CarGoodsDetails> getCargoodsList(Context context,
			String result) {
		List<CarGoodsDetails> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CarGoodsDetails>();
				JSONArray sellerArray = resultAllata.getJSONObject("data")
						.getJSONArray("shoppingcart_detail");
				for (int i = 0; i < sellerArray.length(); i++) {
					JSONObject object = sellerArray.optJSONObject(i);
					CarSellerDetails seller = new CarSellerDetails();
					seller.setSellerId(object.getString("merchant_id"));
					seller.setSellerName(object.getString("merchant_name"));
					seller.setTransFee(object.getDouble("trans_fee"));
					seller.setTotalPrice(object.getDouble("total_price"));
					JSONArray goodsArray = object
							.getJSONArray("shopping_cart_detail");
					for (int j = 0; j < goodsArray.length(); j++) {
						JSONObject goodObj = goodsArray.optJSONObject(j);
						CarGoodsDetails mGoods = new CarGoodsDetails();
						mGoods.setSellerInfo(seller);
						mGoods.setHeader(i);
						// Every item starts unchecked. quantity and stock go through getInt and
						// the prices through getDouble, so a missing or non-numeric value ends the
						// parse with the goods added so far.
						mGoods.setChecked(false);
						mGoods.setGoodsId(goodObj.getString("goods_id"));
						mGoods.setGoodsName(goodObj.getString("goods_name"));
						mGoods.setGoodsPic(goodObj.getString("goods_pic"));
						mGoods.setColorDesc(goodObj
								.getString("goods_attr_color_desc"));
						mGoods.setSizeDesc(goodObj
								.getString("goods_attr_size_desc"));
						mGoods.setItemId(goodObj.getString("goods_item_id"));
						mGoods.setQuantity(goodObj.getInt("quantity"));
						mGoods.setCreateTime(goodObj.getString("createtime"));
						mGoods.setStock(goodObj.getInt("stock"));
						mGoods.setPrice(goodObj.getDouble("real_price"));
						mGoods.setTotalPrice(goodObj.getDouble("total_price"));
						jsonData.add(mGoods);
					}
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the same cart response as getCargoodsList but keeps the nesting: one CarSellerDetails
	 * per merchant, holding its own goods list. Goods still get the merchant index as header but
	 * no link back to the seller. A malformed item leaves its merchant out, while earlier
	 * merchants are returned complete.
	 */
	public static List<CarSellerDetails> getCarExpGoodsList(Context context,
			String result) {
		List<CarSellerDetails> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CarSellerDetails>();
				JSONArray sellerArray = resultAllata.getJSONObject("data")
						.getJSONArray("shoppingcart_detail");
				for (int i = 0; i < sellerArray.length(); i++) {
					JSONObject object = sellerArray.optJSONObject(i);
					CarSellerDetails seller = new CarSellerDetails();
					seller.setSellerId(object.getString("merchant_id"));
					seller.setSellerName(object.getString("merchant_name"));
					seller.setTransFee(object.getDouble("trans_fee"));
					seller.setTotalPrice(object.getDouble("total_price"));
					List<CarGoodsDetails> goodsList = new ArrayList<CarGoodsDetails>();
					JSONArray goodsArray = object
							.getJSONArray("shopping_cart_detail");
					for (int j = 0; j < goodsArray.length(); j++) {
						JSONObject goodObj = goodsArray.optJSONObject(j);
						CarGoodsDetails mGoods = new CarGoodsDetails();
						mGoods.setHeader(i);
						mGoods.setChecked(false);
						mGoods.setGoodsId(goodObj.getString("goods_id"));
						mGoods.setGoodsName(goodObj.getString("goods_name"));
						mGoods.setGoodsPic(goodObj.getString("goods_pic"));
						mGoods.setColorDesc(goodObj
								.getString("goods_attr_color_desc"));
						mGoods.setSizeDesc(goodObj
								.getString("goods_attr_size_desc"));
						mGoods.setItemId(goodObj.getString("goods_item_id"));
						mGoods.setQuantity(goodObj.getInt("quantity"));
						mGoods.setCreateTime(goodObj.getString("createtime"));
						mGoods.setStock(goodObj.getInt("stock"));
						mGoods.setPrice(goodObj.getDouble("real_price"));
						mGoods.setTotalPrice(goodObj.getDouble("total_price"));
						goodsList.add(mGoods);
					}
					// The goods list is attached and the seller added only after all of its items
					// parse.
					seller.setGoods(goodsList);
					jsonData.add(seller);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses orders, each with contact, invoice and shipping fields, an integer stock_sign and the
	 * order_detail goods. total_fee becomes the order total and st the state. Goods read price
	 * instead of real_price and carry no createtime. They also get the return state from return_st
	 * and the detail row id as backId, and header is the order's index.
	 */
	public static List<OrderListData> getOrderList(Context context,
			String result) {
		List<OrderListData> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<OrderListData>();
				JSONArray orderArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < orderArray.length(); i++) {
					JSONObject object = orderArray.optJSONObject(i);
					OrderListData seller = new OrderListData();
					seller.setOrderId(object.getString("id"));
					seller.setSellerId(object.getString("merchant_id"));
					seller.setSellerName(object.getString("merchant_name"));
					seller.setShopPic(object.getString("merchant_pic"));
					seller.setTransFee(object.getDouble("trans_fee"));
					seller.setTotalPrice(object.getDouble("total_fee"));
					seller.setCreateTime(object.getString("create_time"));
					seller.setOrderNum(object.getString("order_no"));
					seller.setOrderState(object.getString("st"));
					seller.setMemo(object.getString("memo"));
					seller.setAddressnName(object.getString("contact_name"));
					seller.setAddsPhone(object.getString("contact_mobile"));
					seller.setAddsInfo(object.getString("contact_address"));
					seller.setInvoiceTitle(object.getString("invoice_title"));
					seller.setInvoiceDetails(object.getString("invoice_detail"));
					seller.setExpressCompany(object
							.getString("express_company"));
					seller.setExpressNo(object.getString("express_no"));
					seller.setExpresstype(object.getString("express_type"));
					seller.setStockSign(object.getInt("stock_sign"));
					List<CarGoodsDetails> goodsList = new ArrayList<CarGoodsDetails>();
					JSONArray goodsArray = object.getJSONArray("order_detail");
					for (int j = 0; j < goodsArray.length(); j++) {
						JSONObject goodObj = goodsArray.optJSONObject(j);
						CarGoodsDetails mGoods = new CarGoodsDetails();
						mGoods.setHeader(i);
						mGoods.setChecked(false);
						mGoods.setGoodsId(goodObj.getString("goods_id"));
						mGoods.setGoodsName(goodObj.getString("goods_name"));
						mGoods.setGoodsPic(goodObj.getString("goods_pic"));
						mGoods.setColorDesc(goodObj
								.getString("goods_attr_color_desc"));
						mGoods.setSizeDesc(goodObj
								.getString("goods_attr_size_desc"));
						mGoods.setItemId(goodObj.getString("goods_item_id"));
						mGoods.setQuantity(goodObj.getInt("quantity"));
						mGoods.setStock(goodObj.getInt("stock"));
						mGoods.setPrice(goodObj.getDouble("price"));
						mGoods.setTotalPrice(goodObj.getDouble("total_price"));
						mGoods.setBackState(goodObj.getInt("return_st"));
						mGoods.setBackId(goodObj.getString("id"));
						goodsList.add(mGoods);
					}
					seller.setGoods(goodsList);
					jsonData.add(seller);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Returns the payment info of a shop order: unite_no as the order number and total_fee, both
	 * as strings. The bean exists before data is read, so an accepted envelope without data
	 * returns an empty PayInfoBean instead of null.
	 */
	public static PayInfoBean getPayInfo(Context context, String result) {
		PayInfoBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new PayInfoBean();
				JSONObject data = resultAllata.getJSONObject("data");
				jsonData.setOrderNo(data.getString("unite_no"));
				jsonData.setTotalFee(data.getString("total_fee"));
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Like getPayInfo, but the number comes from order_no instead of unite_no and create_time is
	 * also read. It has no return inside the try, so a failure part way returns the bean with the
	 * fields set so far.
	 */
	public static PayInfoBean getTrainingPayInfo(Context context, String result) {
		PayInfoBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new PayInfoBean();
				JSONObject data = resultAllata.getJSONObject("data");
				jsonData.setCreateTime(data.getString("create_time"));
				jsonData.setOrderNo(data.getString("order_no"));
				jsonData.setTotalFee(data.getString("total_fee"));
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses nearby shops with latitude and longitude as doubles and tel, desc, distance and
	 * merchant_pic as strings. comment_num and avg_rating come from the nested comment object,
	 * which every shop must have.
	 */
	public static List<NearByShopBean> getNearByShopList(
			FragmentActivity context, String result) {
		List<NearByShopBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<NearByShopBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					NearByShopBean item = new NearByShopBean();
					item.setId(object.getString("id"));
					item.setName(object.getString("name"));
					item.setAddress(object.getString("address"));
					item.setLatitude(object.getDouble("latitude"));
					item.setLongitude(object.getDouble("longitude"));
					item.setTel(object.getString("tel"));
					item.setDesc(object.getString("desc"));
					item.setDistance(object.getString("distance"));
					item.setMerchant_pic(object.getString("merchant_pic"));
					JSONObject temp = object.getJSONObject("comment");
					item.setComment_num(temp.getString("comment_num"));
					item.setAvg_rating(temp.getString("avg_rating"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Returns only the name of each entry in data.care_projects, in response order. Returns null
	 * when rejected, and the names read before a malformed entry when one occurs.
	 */
	public static List<String> getCareProjectList(ShopDetailActivity context,
			String result) {
		List<String> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<String>();
				JSONArray dataArray = resultAllata.getJSONObject("data")
						.getJSONArray("care_projects");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					jsonData.add(object.getString("name"));
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses shop reviews: author id and name, content, rating, create_time and portrait_file, all
	 * as strings.
	 */
	public static List<CareShopCommentsBean> getCareCommentList(
			Activity context, String result) {
		List<CareShopCommentsBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CareShopCommentsBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					CareShopCommentsBean item = new CareShopCommentsBean();
					item.setAuthor_id(object.getString("author_id"));
					item.setContent(object.getString("content"));
					item.setRating(object.getString("rating"));
					item.setCreate_time(object.getString("create_time"));
					item.setAuthor_name(object.getString("author_name"));
					item.setPortrait_file(object.getString("portrait_file"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses activity or training cards for both list modes. When ispublic is false, each card
	 * also needs comment_rating and comment_content. When it is true, each card needs is_close and
	 * closing_time instead. concentrate_city goes into the public city field in both modes.
	 */
	public static List<HomeActOrTraining> getOfflineActsBean(Context context,
			boolean ispublic, String resultJson) {
		List<HomeActOrTraining> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<HomeActOrTraining>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					HomeActOrTraining item = new HomeActOrTraining();
					// type is the only key here with a default: a card without it is treated as
					// "activity", while every other key must be present.
					item.setType(object.optString("type", "activity"));
					item.setDataId(object.getString("id"));
					item.setCreaterId(object.getString("creator_id"));
					item.setPicture(object.getString("pic"));
					item.setCreaterName(object.getString("creator_name"));
					item.setTitle(object.getString("title"));
					item.setStartDate(object.getString("start_date"));
					item.setEndDate(object.getString("end_date"));
					item.setDuration(object.getString("total_days"));
					item.setMaxLimit(object.getString("number"));
					item.setApplyNum(object.getString("sign_count"));
					item.setDistance(object.getString("mileage"));
					item.setPrice(object.getString("price"));
					item.setStatus(object.getString("st"));
					item.city=object.getString("concentrate_city");
					if (!ispublic) {
						item.comment_rating = object.getString("comment_rating");
						item.comment_content = object.getString("comment_content");
					}
					else {
						item.is_close=object.getString("is_close");
						item.close_time=object.getString("closing_time");
					}
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Passes each element of data to HomeInfos.fromJson and collects the results. If fromJson
	 * throws, the items built before that element are returned.
	 */
	public static List<HomeInfos> getHomeInfomations(Context context,
			String resultJson) {
		List<HomeInfos> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<HomeInfos>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					HomeInfos item = HomeInfos.fromJson(object);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Turns banner entries into BannerItem objects, writing id, the pic URL and name as title
	 * straight into the public fields.
	 */
	public static List<BannerItem> getShopAdpics(Context context,
			String resultJson) {
		List<BannerItem> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<BannerItem>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					BannerItem item = new BannerItem();
					item.imgId = object.getString("id");
					item.imgUrl = object.getString("pic");
					item.title = object.getString("name");
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the detail of one legal help entry, including telephone, content, is_collection and a
	 * pics array shaped like the one in getTopicDetail. The bean is created before data is read,
	 * so an accepted envelope with a missing key returns a partly filled bean rather than null.
	 */
	public static LegalHelpBean getLegalDetail(Context context, String result) {
		LegalHelpBean bean = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				bean = new LegalHelpBean();
				JSONObject object = resultAllata.getJSONObject("data");
				bean.setTelephone(object.getString("telephone"));
				bean.setContent(object.getString("content"));
				bean.setIs_collection(object.getString("is_collection"));
				bean.setDescription(object.getString("description"));
				bean.setTitle(object.getString("title"));
				bean.setCreatetime(object.getString("createtime"));
				bean.setCreator_name(object.getString("creator_name"));
				bean.setPortrait_file(object.getString("portrait_file"));
				JSONArray array = object.getJSONArray("pics");
				List<PicBean> pics = new ArrayList<PicBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.optJSONObject(i);
					PicBean picBean = new PicBean();
					picBean.setPic(temp.getString("pic"));
					picBean.setImage_width_height(temp
							.getString("image_width_height"));
					picBean.setBigPic(temp.getString("pic_original"));
					pics.add(picBean);
				}
				bean.setPics(pics);
			} catch (Exception e) {
			}
		}
		return bean;
	}

	/**
	 * Parses circle posts with author and pictures. getType selects one extra field: only the
	 * value 1 also reads comment_count.
	 */
	public static List<FriendsCircle> getFriendsCircleList(Context context,
			String resultJson, int getType) {
		List<FriendsCircle> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<FriendsCircle>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FriendsCircle item = new FriendsCircle();
					item.setCircleId(object.getString("id"));
					item.setVisibility(object.getString("visibility"));
					item.setContent(object.getString("content"));
					item.setCreateTime(object.getString("create_time"));
					item.setPostAddress(object.getString("address"));
					// A click_like of "y" sets the flag, and any other value leaves the praise
					// state untouched instead of setting it false, so it keeps the bean's default.
					if (object.getString("click_like").equals("y")) {
						item.setPraiseState(true);
					}
					item.setPraiseCount(object.getInt("click_like_count"));
					if (getType == 1) {
						item.setReCount(object.getString("comment_count"));
					}
					ParterUser user = new ParterUser();
					JSONObject authorJson = object.getJSONObject("author");
					user.setParterId(authorJson.getString("id"));
					user.setParterName(authorJson.getString("name"));
					user.setNickName(authorJson.getString("nickname"));
					user.setAvatar(authorJson.getString("portrait_file"));
					user.setHxUserName(authorJson.getString("im_user_id"));
					user.setMobile(authorJson.getString("mobile"));
					item.setParter(user);
					List<String> getPics = new ArrayList<String>();
					List<String> bigPics = new ArrayList<String>();
					List<String> originPics = new ArrayList<String>();
					// Three parallel lists hold the thumbnail, the medium image (stored as big
					// pics) and the original of each picture, so index j in each refers to the
					// same image.
					JSONArray picArray = object.getJSONArray("pics");
					for (int j = 0; j < picArray.length(); j++) {
						getPics.add(picArray.optJSONObject(j).getString("pic"));
						bigPics.add(picArray.optJSONObject(j).getString(
								"pic_medium"));
						originPics.add(picArray.optJSONObject(j).getString(
								"pic_original"));
					}
					item.setpictrues(getPics);
					item.setBigPics(bigPics);
					item.setOriginPics(originPics);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the caller's own posts, which arrive grouped: each element of data has a header
	 * string d and a detail array of posts. The groups are flattened into one list and every post
	 * carries its group's header. Groups with 2 and 1 posts give three items, the first two with
	 * the first group's d and the third with the second's. No author, like or comment data is read
	 * here.
	 */
	public static List<FriendsCircle> getMyCircleList(Context context,
			String resultJson) {
		List<FriendsCircle> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<FriendsCircle>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					String hearder = object.getString("d");
					JSONArray details = object.getJSONArray("detail");
					for (int j = 0; j < details.length(); j++) {
						JSONObject mDetail = details.optJSONObject(j);
						FriendsCircle item = new FriendsCircle();
						item.setCircleId(mDetail.getString("id"));
						item.setVisibility(mDetail.getString("visibility"));
						item.setContent(mDetail.getString("content"));
						item.setCreateTime(mDetail.getString("create_time"));
						item.setPostAddress(mDetail.getString("address"));
						item.setHeader(hearder);
						List<String> getPics = new ArrayList<String>();
						List<String> bigPics = new ArrayList<String>();
						JSONArray picArray = mDetail.getJSONArray("pics");
						for (int h = 0; h < picArray.length(); h++) {
							getPics.add(picArray.optJSONObject(h).getString(
									"pic"));
							// The big picture here is pic_original, not pic_medium as in
							// getFriendsCircleList, and no separate origin list is kept.
							bigPics.add(picArray.optJSONObject(h).getString(
									"pic_original"));
						}
						item.setpictrues(getPics);
						item.setBigPics(bigPics);
						jsonData.add(item);
					}
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one circle post. The author is built from flat user_id, nickname and portrait_file
	 * keys on the post itself, not from a nested author object. The bean is created first, so a
	 * missing key after acceptance returns a partly filled post.
	 */
	public static FriendsCircle getFriendCircleDetails(Context context,
			String resultJson) {
		FriendsCircle jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new FriendsCircle();
				JSONObject resultObject = resultAllata.getJSONObject("data");
				jsonData.setCircleId(resultObject.getString("id"));
				jsonData.setVisibility(resultObject.getString("visibility"));
				jsonData.setContent(resultObject.getString("content"));
				jsonData.setCreateTime(resultObject.getString("create_time"));
				jsonData.setPostAddress(resultObject.getString("address"));
				// Only "y" sets the like flag; any other value keeps the default.
				if (resultObject.getString("click_like").equals("y")) {
					jsonData.setPraiseState(true);
				}
				jsonData.setPraiseCount(resultObject.getInt("click_like_count"));
				ParterUser user = new ParterUser();
				user.setParterId(resultObject.getString("user_id"));
				user.setNickName(resultObject.getString("nickname"));
				user.setAvatar(resultObject.getString("portrait_file"));
				jsonData.setParter(user);
				List<String> getPics = new ArrayList<String>();
				List<String> bigPics = new ArrayList<String>();
				List<String> originPics = new ArrayList<String>();
				JSONArray picArray = resultObject.getJSONArray("pics");
				for (int j = 0; j < picArray.length(); j++) {
					getPics.add(picArray.optJSONObject(j).getString("pic"));
					bigPics.add(picArray.optJSONObject(j).getString("pic_medium"));
					originPics.add(picArray.optJSONObject(j).getString("pic_original"));
				}
				jsonData.setpictrues(getPics);
				jsonData.setBigPics(bigPics);
				jsonData.setOriginPics(originPics);
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the comments under a post from data.comments. Each comment has a full author object,
	 * and some also name the user being replied to.
	 */
	public static List<FriendsComments> getFriendsCommentsList(Context context,
			String resultJson) {
		List<FriendsComments> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, resultJson);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<FriendsComments>();
				JSONArray jsonArray = resultAllata.getJSONObject("data")
						.getJSONArray("comments");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FriendsComments item = new FriendsComments();
					item.setCommentId(object.getString("id"));
					item.setContent(object.getString("content"));
					item.setCreateTime(object.getString("create_time"));
					ParterUser author = new ParterUser();
					JSONObject authorJson = object.getJSONObject("author");
					author.setParterId(authorJson.getString("id"));
					author.setParterName(authorJson.getString("name"));
					author.setNickName(authorJson.getString("nickname"));
					author.setAvatar(authorJson.getString("portrait_file"));
					author.setHxUserName(authorJson.getString("im_user_id"));
					author.setMobile(authorJson.getString("mobile"));
					item.setAuthor(author);
					// reply_to_user is tested by parsing its getString text. A value that is not a
					// JSON object, such as an empty string, leaves the replier unset instead of
					// aborting the parse, but the key itself must still exist.
					if (ResponseUtils.isJsonObj(object
							.getString("reply_to_user"))) {
						JSONObject replyerJson = object
								.getJSONObject("reply_to_user");
						ParterUser replyer = new ParterUser();
						replyer.setParterId(replyerJson.getString("id"));
						replyer.setParterName(replyerJson.getString("name"));
						replyer.setNickName(replyerJson.getString("nickname"));
						replyer.setAvatar(replyerJson
								.getString("portrait_file"));
						replyer.setHxUserName(replyerJson
								.getString("im_user_id"));
						replyer.setMobile(replyerJson.getString("mobile"));
						item.setReplyer(replyer);
					}
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}
	
	/**
	 * Parses extra-info entries whose fields depend on type. Every item records type and name.
	 * "params" adds value; "parts" adds id, lifespan and pic; "equips_long" and "equips_short" add
	 * id, pic and desc stored as value; "cares" adds the two suggested intervals. Any other type
	 * keeps only the name. A null type throws on the first element, and the list returned is
	 * empty.
	 */
	public static List<MotoExtraInfoBean> getMotoExtraInfoList(Context mContext,String result,String type){
		List<MotoExtraInfoBean> jsonData=null;
		JSONObject resultAllata = isResponseErr(mContext, result);
		if(resultAllata!=null){
			try {
				jsonData=new ArrayList<MotoExtraInfoBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					MotoExtraInfoBean item=new MotoExtraInfoBean();
					item.setType(type);
					item.setName(object.getString("name"));
					if(type.equals("params")){
						item.setValue(object.getString("value"));
					}
					else if(type.equals("parts")){
						item.setId(object.getString("id"));
						item.setLifespan(object.getString("lifespan"));
						item.setPic(object.getString("pic"));
					}
					else if(type.equals("equips_long")||type.equals("equips_short")){
						item.setId(object.getString("id"));
						item.setValue(object.getString("desc"));
						item.setPic(object.getString("pic"));
					}
					else if(type.equals("cares")){
						item.setSuggest_time_interval(object.getString("suggest_time_interval"));
						item.setSuggest_mile_interval(object.getString("suggest_mile_interval"));
					}
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses article comments, storing author_id as the id and portrait_file as the URL.
	 */
	public static List<InformationCommentBean> getCommentList(Context context,
			String result) {
		List<InformationCommentBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<InformationCommentBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					InformationCommentBean item = new InformationCommentBean();
					item.setId(object.getString("author_id"));
					item.setContent(object.getString("content"));
					item.setRating(object.getString("rating"));
					item.setCreateTime(object.getString("create_time"));
					item.setAuthorName(object.getString("author_name"));
					item.setUrl(object.getString("portrait_file"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses FindCommonBean entries whose coordinates stay strings. The comment count and average
	 * rating come from a nested comment object that must be present, and merchant_pic is stored
	 * through setMerchant_pic.
	 */
	public static List<FindCommonBean> getCarList(Context context, String result) {
		List<FindCommonBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<FindCommonBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FindCommonBean item = new FindCommonBean();
					item.setId(object.getString("id"));
					item.setName(object.getString("name"));
					item.setAddress(object.getString("address"));
					item.setLatitude(object.getString("latitude"));
					item.setLongitude(object.getString("longitude"));
					item.setTel(object.getString("tel"));
					item.setDesc(object.getString("desc"));
					item.setDistance(object.getString("distance"));
					item.setMerchant_pic(object.getString("merchant_pic"));
					JSONObject comment = object.getJSONObject("comment");
					item.setCommentNum(comment.getString("comment_num"));
					item.setRating(comment.getString("avg_rating"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one shop's detail. The bean exists before data is read, so a partial result is
	 * possible after acceptance. The rating summary comes from comment_summary here, not from
	 * comment as in the list parsers, and the coordinates are doubles.
	 */
	public static NearByShopBean getShopDetail(Context context, String result) {
		NearByShopBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new NearByShopBean();
				JSONObject object = resultAllata.getJSONObject("data");
				jsonData.setAddress(object.getString("address"));
				jsonData.setTel(object.getString("tel"));
				jsonData.setId(object.getString("id"));
				jsonData.setName(object.getString("name"));
				jsonData.setBiz_scope(object.getString("biz_scope"));
				jsonData.setLatitude(object.getDouble("latitude"));
				jsonData.setLongitude(object.getDouble("longitude"));
				jsonData.setDesc(object.getString("desc"));
				jsonData.setMerchant_pic(object.getString("merchant_pic"));
				jsonData.setDetail_desc(object.getString("detail_desc"));
				jsonData.setIs_collection(object.getString("is_collection"));
				JSONObject temp = object.getJSONObject("comment_summary");
				jsonData.setComment_num(temp.getString("comment_num"));
				jsonData.setAvg_rating(temp.getString("avg_rating"));
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one CarDetailBean. The coordinates come from the nested merchantInfo object, not from
	 * the item itself, and stay strings. The bean is created first, so a failure after acceptance
	 * returns it partly filled.
	 */
	public static CarDetailBean getCarDetail(Context context, String result) {
		CarDetailBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new CarDetailBean();
				JSONObject object = resultAllata.getJSONObject("data");
				jsonData.setId(object.getString("id"));
				jsonData.setMerchant_id(object.getString("merchant_id"));
				jsonData.setBrand_name(object.getString("brand_name"));
				jsonData.setName(object.getString("name"));
				jsonData.setMax_load(object.getString("max_load"));
				jsonData.setPrice(object.getString("price"));
				jsonData.setPassenger_capacity(object
						.getString("passenger_capacity"));
				jsonData.setDescription(object.getString("description"));
				jsonData.setParameter(object.getString("parameter"));
				jsonData.setType(object.getString("type"));
				jsonData.setPic(object.getString("pic"));
				JSONObject merchantInfo = object
						.getJSONObject("merchantInfo");
				jsonData.setLatitude(merchantInfo.getString("latitude"));
				jsonData.setLongitude(merchantInfo.getString("longitude"));
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the same entry shape as getCarList, but merchant_pic goes to setUrl instead of
	 * setMerchant_pic, so the picture ends up in the URL field.
	 */
	public static List<FindCommonBean> getFixHelpList(Context context,
			String result) {
		List<FindCommonBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<FindCommonBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FindCommonBean item = new FindCommonBean();
					item.setId(object.getString("id"));
					item.setName(object.getString("name"));
					item.setAddress(object.getString("address"));
					item.setLatitude(object.getString("latitude"));
					item.setLongitude(object.getString("longitude"));
					item.setTel(object.getString("tel"));
					item.setDesc(object.getString("desc"));
					item.setDistance(object.getString("distance"));
					item.setUrl(object.getString("merchant_pic"));
					JSONObject temp = object.getJSONObject("comment");
					item.setCommentNum(temp.getString("comment_num"));
					item.setRating(temp.getString("avg_rating"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses entries whose coordinate keys depend on type. "near_by" reads latitude and longitude;
	 * "club_search" reads club_latitude, club_longitude and club_address. Any other type leaves
	 * coordinates and address unset. group_name is stored as the name and pic as the URL, and the
	 * remaining keys are read for every type.
	 */
	public static List<FindCommonBean> getNearByCarsList(Context context,
			String result, String type) {
		List<FindCommonBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<FindCommonBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FindCommonBean item = new FindCommonBean();
					item.setId(object.getString("id"));
					item.setName(object.getString("group_name"));
					if (type.equals("near_by")) {
						item.setLatitude(object.getString("latitude"));
						item.setLongitude(object.getString("longitude"));
					} else if (type.equals("club_search")) {
						item.setLatitude(object.getString("club_latitude"));
						item.setLongitude(object.getString("club_longitude"));
						item.setAddress(object.getString("club_address"));
					}
					item.setLat_long_update_time(object.getString("lat_long_update_time"));
					item.setCreator_id(object.getString("creator_id"));
					item.setDistance(object.getString("distance"));
					item.setUrl(object.getString("pic"));
					item.setNickName(object.getString("nickname"));
					item.setIm_user_id(object.getString("im_user_id"));
					item.setHuanxin_id(object.getString("huanxin_id"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Passes each element to MapHelpBean.fromJson. An exception from it ends the loop, and the
	 * items built so far are returned.
	 */
	public static List<MapHelpBean> getMapFixHelp(Context context, String result) {
		List<MapHelpBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<MapHelpBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					MapHelpBean item = MapHelpBean.fromJson(object);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one level of a region picker into Cityinfo objects. "province" reads province_id and
	 * province_name, and "city" reads city_id and city_name. Every other value, including a
	 * misspelling, is treated as the district level. A null type throws on the first element, and
	 * the list returned is empty.
	 */
	public static List<Cityinfo> getList(Context context, String result,
			String type) {
		List<Cityinfo> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<Cityinfo>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					Cityinfo item = new Cityinfo();
					if (type.equals("province")) {
						item.setId(object.getString("province_id"));
						item.setCity_name(object.getString("province_name"));
					} else if (type.equals("city")) {
						item.setId(object.getString("city_id"));
						item.setCity_name(object.getString("city_name"));
					} else {
						item.setId(object.getString("district_id"));
						item.setCity_name(object.getString("district_name"));
					}
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the caller's addresses and records the default one in the static
	 * ManageAddressActivity.isDefult map under key "1". That map is shared outside this class, and
	 * this method only puts into it, never clears it. An earlier id therefore stays there when the
	 * new list has no default, and with two defaults the later one wins.
	 */
	public static List<AddressBean> getMyAddressList(Context context,
			String result) {
		List<AddressBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<AddressBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					AddressBean item = new AddressBean();
					item.setId(object.getString("id"));
					item.setProvince_id(object.getString("province_id"));
					item.setCity_id(object.getString("city_id"));
					item.setDistrict_id(object.getString("district_id"));
					item.setAddress(object.getString("address"));
					item.setContact_mobile(object.getString("contact_mobile"));
					item.setIs_default(object.getString("is_default"));
					if ("1".equals(object.getString("is_default"))) {
						ManageAddressActivity.isDefult.put("1",
								object.getString("id"));
					}
					item.setContact_name(object.getString("contact_name"));
					item.setZipcode(object.getString("zipcode"));
					item.setProvince_name(object.getString("province_name"));
					item.setCity_name(object.getString("city_name"));
					item.setDistrict_name(object.getString("district_name"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses club search results with latitude and longitude as doubles and the counts, fee and
	 * contact fields as strings.
	 */
	public static List<ClubSearchBean> getClubList(Context context,
			String result) {
		List<ClubSearchBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ClubSearchBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ClubSearchBean item = new ClubSearchBean();
					item.setId(object.getString("id"));
					item.setClub_type(object.getString("club_type"));
					item.setTitle(object.getString("title"));
					item.setTotal_member(object.getString("total_member"));
					item.setMember_num(object.getString("member_num"));
					item.setFee(object.getString("fee"));
					item.setProvince_id(object.getString("province_id"));
					item.setCity_id(object.getString("city_id"));
					item.setAddress(object.getString("address"));
					item.setLatitude(object.getDouble("latitude"));
					item.setLongitude(object.getDouble("longitude"));
					item.setDescription(object.getString("description"));
					item.setMobile(object.getString("mobile"));
					item.setPic(object.getString("pic"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one club with the fields of getClubList plus introduce, service, create_time and avg.
	 * The bean is created before data is read, so an accepted envelope with missing keys returns a
	 * partly filled bean.
	 */
	public static ClubSearchBean getClubDetail(Context context, String result) {
		ClubSearchBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new ClubSearchBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setId(object.getString("id"));
				item.setClub_type(object.getString("club_type"));
				item.setTitle(object.getString("title"));
				item.setTotal_member(object.getString("total_member"));
				item.setMember_num(object.getString("member_num"));
				item.setFee(object.getString("fee"));
				item.setProvince_id(object.getString("province_id"));
				item.setCity_id(object.getString("city_id"));
				item.setAddress(object.getString("address"));
				item.setLatitude(object.getDouble("latitude"));
				item.setLongitude(object.getDouble("longitude"));
				item.setDescription(object.getString("description"));
				item.setMobile(object.getString("mobile"));
				item.setPic(object.getString("pic"));
				item.setIntroduce(object.getString("introduce"));
				item.setService(object.getString("service"));
				item.setCreate_time(object.getString("create_time"));
				item.setAvg(object.getString("avg"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses the caller's questions: id, title, desc, name, create_time, thread_count and
	 * icon_file.
	 */
	public static List<MyQuestionBean> getMyQuestionList(Context context,
			String result) {
		List<MyQuestionBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<MyQuestionBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					MyQuestionBean item = new MyQuestionBean();
					item.setId(object.getString("id"));
					item.setTitle(object.getString("title"));
					item.setDesc(object.getString("desc"));
					item.setName(object.getString("name"));
					item.setCreate_time(object.getString("create_time"));
					item.setThread_count(object.getString("thread_count"));
					item.setIcon_file(object.getString("icon_file"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one group. The club location stays as strings, and the admin's nickname and portrait
	 * come from the nested group_admin object. The bean comes before data, so a failure after
	 * acceptance returns it partly filled.
	 */
	public static GroupDetailBean getGroupDetail(Context context, String result) {
		GroupDetailBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new GroupDetailBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setId(object.getString("id"));
				item.setHuanxin_id(object.getString("huanxin_id"));
				item.setMember_num(object.getString("member_num"));
				item.setMember_count(object.getString("member_count"));
				item.setGroup_name(object.getString("group_name"));
				item.setCreator_id(object.getString("creator_id"));
				item.setCreate_time(object.getString("create_time"));
				item.setAnnouncement(object.getString("announcement"));
				item.setRule(object.getString("rule"));
				item.setSt(object.getString("st"));
				item.setPic(object.getString("pic"));
				item.setLatitude(object.getString("club_latitude"));
				item.setLongitude(object.getString("club_longitude"));
				item.setIntroduce(object.getString("club_introduce"));
				item.setAddress(object.getString("club_address"));
				item.setLat_long_update_time(object.getString("lat_long_update_time"));
				JSONObject userJson = object.getJSONObject("group_admin");
				item.setCreaterName(userJson.getString("nickname"));
				item.setCreaterAvatar(userJson.getString("portrait_file"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses another user's profile and vehicles from user_motos. The vehicle list is attached
	 * only after all entries parse, so one bad entry leaves the list unset while the rest of the
	 * profile is still returned.
	 */
	public static UserDetailBean getUserDetail(Context context, String result) {
		UserDetailBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new UserDetailBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setId(object.getString("id"));
				item.setIm_user_id(object.getString("im_user_id"));
				item.setName(object.getString("name"));
				item.setNickname(object.getString("nickname"));
				item.setSex(object.getString("sex"));
				item.setMobile(object.getString("mobile"));
				item.setEmail(object.getString("email"));
				item.setPortrait_file(object.getString("portrait_file"));
				item.setBigPortraitfile(object.
						getString("original_portrait_file"));
				item.setAddress(object.getString("address"));
				item.setAge(object.getString("age"));
				JSONArray temp = object.getJSONArray("user_motos");
				List<UserMotoBean> motoList = new ArrayList<UserMotoBean>();
				for (int i = 0; i < temp.length(); i++) {
					UserMotoBean bean = new UserMotoBean();
					JSONObject jObject = temp.getJSONObject(i);
					bean.setId(jObject.getString("id"));
					bean.setMotoname(jObject.getString("motoname"));
					bean.setIs_current(jObject.getString("is_current"));
					bean.setPic(jObject.getString("pic"));
					bean.setBrandname(jObject.getString("brandname"));
					bean.setIs_current(jObject.getString("is_current"));
					motoList.add(bean);
				}
				item.setMotoList(motoList);
				return item;
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses invoice subjects into InvoiceBean id and name pairs. Unlike the other list parsers it
	 * never returns null: a rejected envelope gives an empty list and a malformed entry gives the
	 * entries before it.
	 */
	public static List<InvoiceBean> getInvoiceList(Context context,
			String result) {
		ArrayList<InvoiceBean> dataList = new ArrayList<InvoiceBean>();
		JSONObject resultAllata = isResponseErr(context, result);
		try {
			if (resultAllata != null) {
				JSONArray array = resultAllata.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					InvoiceBean bean = new InvoiceBean();
					JSONObject jObject = array.getJSONObject(i);
					bean.setId(jObject.getString("id"));
					bean.setName(jObject.getString("subject_name"));
					dataList.add(bean);
				}
				return dataList;
			}
		} catch (Exception e) {
			return dataList;
		}
		return dataList;
	}

	/**
	 * Parses the caller's legal help posts. portrait, not portrait_file, supplies the picture, and
	 * the creator fields are not read.
	 */
	public static List<LegalHelpBean> getMyLawHelpList(Context context,
			String result) {
		ArrayList<LegalHelpBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<LegalHelpBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					LegalHelpBean item = new LegalHelpBean();
					item.setId(object.getString("id"));
					item.setCreatetime(object.getString("createtime"));
					item.setTitle(object.getString("title"));
					item.setDescription(object.getString("description"));
					item.setType(object.getString("type"));
					item.setPortrait_file(object.getString("portrait"));
					item.setComment_count(object.getString("comment_count"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses transport orders with fees, payment type, state, addresses, dimensions and both
	 * contacts, all as strings. Returns null when rejected and a partial list on a malformed
	 * order.
	 */
	public static List<TransportBean> getTransportList(Context context,
			String result) {
		ArrayList<TransportBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<TransportBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					TransportBean item = new TransportBean();
					item.setId(object.getString("id"));
					item.setUser_id(object.getString("user_id"));
					item.setMoto_model_id(object.getString("moto_model_id"));
					item.setOrder_no(object.getString("order_no"));
					item.setEstimated_fee(object.getString("estimated_fee"));
					item.setTotal_fee(object.getString("total_fee"));
					item.setPay_type(object.getString("pay_type"));
					item.setMemo(object.getString("memo"));
					item.setSt(object.getString("st"));
					item.setEnd_time(object.getString("end_time"));
					item.setTransport_time(object.getString("transport_time"));
					item.setFrom_addr(object.getString("from_addr"));
					item.setTo_addr(object.getString("to_addr"));
					item.setIs_to_door(object.getString("is_to_door"));
					item.setLength(object.getString("length"));
					item.setHeight(object.getString("height"));
					item.setWidth(object.getString("width"));
					item.setFrom_user_name(object.getString("from_user_name"));
					item.setFrom_user_mobile(object.getString("from_user_mobile"));
					item.setFrom_user_address(object.getString("from_user_address"));
					item.setTo_user_name(object.getString("to_user_name"));
					item.setTo_user_mobile(object.getString("to_user_mobile"));
					item.setTo_user_address(object.getString("to_user_address"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Returns data.url, or null on a rejected envelope or a missing key. getUpLoadAvatar returns
	 * "" in those same cases.
	 */
	public static String getIDCardImage(Context context, String result) {
		String picUrl = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				picUrl = resultAllata.getJSONObject("data").getString("url");
			} catch (Exception e) {
			}
		}
		return picUrl;
	}

	/**
	 * Parses insurance orders, including name, detail title and key, span_times, prices, fees,
	 * state and picture, all as strings.
	 */
	public static List<SecurityBean> getSecurityList(Context context,
			String result) {
		ArrayList<SecurityBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SecurityBean>();
				JSONArray dataArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.optJSONObject(i);
					SecurityBean item = new SecurityBean();
					item.setId(object.getString("id"));
					item.setOrder_no(object.getString("order_no"));
					item.setInsurance_id(object.getString("insurance_id"));
					item.setCreate_time(object.getString("create_time"));
					item.setInsurance_name(object.getString("insurance_name"));
					item.setInsurance_detail_title(object.getString("insurance_detail_title"));
					item.setInsurance_detail_key(object.getString("insurance_detail_key"));
					item.setSpan_times(object.getString("span_times"));
					item.setTotal_price(object.getString("total_price"));
					item.setTrans_fee(object.getString("trans_fee"));
					item.setTotal_fee(object.getString("total_fee"));
					item.setSt(object.getString("st"));
					item.setPic(object.getString("pic"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses transport order fields from data: time, from and to addresses, to-door flag, user,
	 * order number and both contacts. The bean is created first, so missing keys after acceptance
	 * leave it partly filled.
	 */
	public static TransportBean getTransportOrder(Context context,
			String result) {
		TransportBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new TransportBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setTransport_time(object.getString("transport_time"));
				item.setFrom_addr(object.getString("from_addr"));
				item.setTo_addr(object.getString("to_addr"));
				item.setIs_to_door(object.getString("is_to_door"));
				item.setUser_id(object.getString("user_id"));
				item.setOrder_no(object.getString("order_no"));
				item.setFrom_user_address(object.getString("from_user_address"));
				item.setFrom_user_mobile(object.getString("from_user_mobile"));
				item.setFrom_user_name(object.getString("from_user_name"));
				item.setTo_user_address(object.getString("to_user_address"));
				item.setTo_user_mobile(object.getString("to_user_mobile"));
				item.setTo_user_name(object.getString("to_user_name"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Uses Cityinfo as a plain id and name pair for club types.
	 */
	public static List<Cityinfo> getClubTypeList(Context context,
			String result, String string) {
		List<Cityinfo> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<Cityinfo>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					Cityinfo item = new Cityinfo();
					item.setId(object.getString("id"));
					item.setCity_name(object.getString("name"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses insurance products for a list: id, price, starting_investment, pic, order_count and
	 * title.
	 */
	public static List<SecurityListBean> getHomeSecurityList(Context context,
			String result) {
		List<SecurityListBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SecurityListBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					SecurityListBean item = new SecurityListBean();
					item.setId(object.getString("id"));
					item.setPrice(object.getString("price"));
					item.setStarting_investment(object.getString("starting_investment"));
					item.setPic(object.getString("pic"));
					item.setOrder_count(object.getString("order_count"));
					item.setTitle(object.getString("title"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Uses Cityinfo as an id and title pair for notices, with the title stored as the city name.
	 */
	public static List<Cityinfo> getNoticeList(Context context, String result) {
		List<Cityinfo> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<Cityinfo>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					Cityinfo item = new Cityinfo();
					item.setId(object.getString("id"));
					item.setCity_name(object.getString("title"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Returns data as text, or null when the envelope is rejected or data is missing. On Android,
	 * getString also returns a non-string value as text, so an object arrives as its JSON.
	 */
	public static String getWebViewUrl(Context context, String result) {
		String jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				String url = resultAllata.getString("data");
				jsonData = url;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses trip checklists with item_total, set_total and dont_total kept as strings next to the
	 * title and times.
	 */
	public static List<TravalHistoryBean> getTravalList(Context context,
			String result) {
		List<TravalHistoryBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<TravalHistoryBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					TravalHistoryBean item = new TravalHistoryBean();
					item.setId(object.getString("id"));
					item.setUser_id(object.getString("user_id"));
					item.setUser_moto_model_id(object.
							getString("user_moto_model_id"));
					item.setTrip_type(object.getString("trip_type"));
					item.setTitle(object.getString("title"));
					item.setCreate_time(object.getString("create_time"));
					item.setEnd_time(object.getString("end_time"));
					item.setItem_total(object.getString("item_total"));
					item.setSet_total(object.getString("set_total"));
					item.setDont_total(object.getString("dont_total"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses checklist contents for two callers, chosen by from. "create" reads data directly as
	 * an array of lists, needs desc on each thing and forces is_setok to "n", so nothing starts
	 * marked. "detail" reads data.items, skips desc and takes is_setok from the server. Any other
	 * value of from, or null, returns an empty list, because the list is created before the
	 * branch.
	 */
	public static List<TravalListDifferBean> getTravalThingsList(
			Context context, String result, String from) {
		List<TravalListDifferBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<TravalListDifferBean>();
				if (from.equals("create")) {
					JSONArray jsonArray = resultAllata.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						TravalListDifferBean item = new TravalListDifferBean();
						item.setList_name(object.getString("list_name"));
						List<TravalThingsBean> details = new ArrayList<TravalThingsBean>();
						JSONArray array = object.getJSONArray("detail");
						for (int j = 0; j < array.length(); j++) {
							TravalThingsBean things = new TravalThingsBean();
							JSONObject detailObject = array.getJSONObject(j);
							things.setName(detailObject.getString("name"));
							things.setDesc(detailObject.getString("desc"));
							things.setIs_nessary(detailObject
									.getString("is_nessary"));
							things.setNum(detailObject.getString("num"));
							things.setList_name(detailObject
									.getString("list_name"));
							things.setIs_setok("n");
							details.add(things);
						}
						item.setDetail(details);
						jsonData.add(item);
					}
					return jsonData;
				} else if (from.equals("detail")) {
					JSONArray jsonArray = resultAllata.getJSONObject("data")
							.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						TravalListDifferBean item = new TravalListDifferBean();
						item.setList_name(object.getString("list_name"));
						List<TravalThingsBean> details = new ArrayList<TravalThingsBean>();
						JSONArray array = object.getJSONArray("detail");
						for (int j = 0; j < array.length(); j++) {
							TravalThingsBean things = new TravalThingsBean();
							JSONObject detailObject = array.getJSONObject(j);
							things.setName(detailObject.getString("name"));
							things.setIs_nessary(detailObject
									.getString("is_nessary"));
							things.setNum(detailObject.getString("num"));
							things.setList_name(detailObject
									.getString("list_name"));
							things.setIs_setok(detailObject
									.getString("is_setok"));
							details.add(things);
						}
						item.setDetail(details);
						jsonData.add(item);
					}
					return jsonData;
				}
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses insurance plan options with one-day and one-year prices as strings.
	 */
	public static List<SecurityTypeBean> getSecurityTypeList(Context context,
			String result) {
		List<SecurityTypeBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<SecurityTypeBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					SecurityTypeBean item = new SecurityTypeBean();
					item.setId(object.getString("id"));
					item.setInsurance_id(object.getString("insurance_id"));
					item.setTitle(object.getString("title"));
					item.setOneday_price(object.getString("oneday_price"));
					item.setOneyear_price(object.getString("oneyear_price"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses a full insurance order, including contact, invoice title and identity fields. The
	 * bean exists before data is read, so missing keys after acceptance leave it partly filled.
	 */
	public static InsuranceOrderBean getInsuranceOrder(Context context,
			String result) {
		InsuranceOrderBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new InsuranceOrderBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setUser_id(object.getString("user_id"));
				item.setInsurance_id(object.getString("insurance_id"));
				item.setInsurance_name(object.getString("insurance_name"));
				item.setInsurance_detail_title(object.
						getString("insurance_detail_title"));
				item.setInsurance_detail_key(object.
						getString("insurance_detail_key"));
				item.setPrice(object.getString("price"));
				item.setStart_date(object.getString("start_date"));
				item.setEnd_date(object.getString("end_date"));
				item.setSpan_times(object.getString("span_times"));
				item.setTotal_price(object.getString("total_price"));
				item.setTrans_fee(object.getString("trans_fee"));
				item.setTotal_fee(object.getString("total_fee"));
				item.setMemo(object.getString("memo"));
				item.setContact_address(object.getString("contact_address"));
				item.setContact_zip_code(object.getString("contact_zip_code"));
				item.setContact_mobile(object.getString("contact_mobile"));
				item.setContact_name(object.getString("contact_name"));
				item.setInvoice_title(object.getString("invoice_title"));
				item.setId_type(object.getString("id_type"));
				item.setId_no(object.getString("id_no"));
				item.setBirthday(object.getString("birthday"));
				item.setEmail(object.getString("email"));
				item.setOrder_no(object.getString("order_no"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses one insurance product. The bean comes before data, so it may be returned partly
	 * filled.
	 */
	public static SecurityListBean getInsuranceDetail(Context context,
			String result) {
		SecurityListBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new SecurityListBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setId(object.getString("id"));
				item.setTitle(object.getString("title"));
				item.setPic(object.getString("pic"));
				item.setObj_type(object.getString("obj_type"));
				item.setPrice(object.getString("price"));
				item.setStarting_investment(object.
						getString("starting_investment"));
				item.setTrans_fee(object.getString("trans_fee"));
				item.setSt(object.getString("st"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses a photo folder, taking the folder id from id. The bean is created first, so a failure
	 * leaves it partly filled.
	 */
	public static PhotoFolderBean getFolderInfo(Context context, String result) {
		PhotoFolderBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new PhotoFolderBean();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setCreate_id(object.getString("create_id"));
				item.setCreate_date(object.getString("create_date"));
				item.setFolder_name(object.getString("folder_name"));
				item.setGroup_id(object.getString("group_id"));
				item.setDescription(object.getString("description"));
				item.setFolder_id(object.getString("id"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses one uploaded photo: id, pic as the file URL, original_pic as the big URL, and
	 * folder_id.
	 */
	public static MediaInfo getPhotoInfo(Context context, String result) {
		MediaInfo item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				item = new MediaInfo();
				JSONObject object = resultAllata.getJSONObject("data");
				item.setId(object.getString("id"));
				item.setFileUrl(object.getString("pic"));
				item.setBigFileUrl(object.getString("original_pic"));
				item.setFoler_id(object.getString("folder_id"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses photo folders, each with a pics array. picList and bigUrls grow together, so the
	 * original URL at index j belongs to the PicItem at index j.
	 */
	public static List<ClubPhotoListBean> getClubPicList(Context context,
			String result) {
		List<ClubPhotoListBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<ClubPhotoListBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					ClubPhotoListBean item = new ClubPhotoListBean();
					item.setId(object.getString("id"));
					item.setCreate_date(object.getString("create_date"));
					item.setFolder_name(object.getString("folder_name"));
					item.setGroup_id(object.getString("group_id"));
					item.setDescription(object.getString("description"));
					List<PicItem> picList = new ArrayList<PicItem>();
					List<String> bigUrls = new ArrayList<String>();
					JSONArray picArray = object.getJSONArray("pics");
					for (int j = 0; j < picArray.length(); j++) {
						PicItem picItem = new PicItem();
						JSONObject picObj = picArray.optJSONObject(j);
						picItem.setId(picObj.getString("id"));
						picItem.setPic(picObj.getString("pic"));
						picItem.setIs_default(picObj.getString("is_default"));
						picList.add(picItem);
						bigUrls.add(picObj.getString("original_pic"));
					}
					item.setBigUrls(bigUrls);
					item.setPics(picList);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Uses CostList for cost types, filling only value and name, the latter stored as the type
	 * name.
	 */
	public static List<CostList> getCostTypeList(Context context, String result) {
		List<CostList> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CostList>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					CostList item = new CostList();
					item.setCostValue(object.getString("value"));
					item.setTypeName(object.getString("name"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the caller's vehicles. is_current is an integer, and each pics entry gives a
	 * thumbnail and an original picture.
	 */
	public static List<CarsBean> getMyCarList(Context context, String result) {
		List<CarsBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<CarsBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					CarsBean item = new CarsBean();
					item.setUser_id(object.getString("user_id"));
					item.setId(object.getString("id"));
					item.setMoto_model_id(object.getString("moto_model_id"));
					item.setIs_current(object.getInt("is_current"));
					item.setDisplacement(object.getString("displacement"));
					item.setProduct_date(object.getString("product_date"));
					item.setBrand_id(object.getString("brand_id"));
					item.setBrand_name(object.getString("brand_name"));
					item.setMoto_model_name(object.getString("moto_model_name"));
					item.setPics_count(object.getString("pics_count"));
					List<PicBean> pics = new ArrayList<PicBean>();
					JSONArray picArray = object.getJSONArray("pics");
					for (int j = 0; j < picArray.length(); j++) {
						PicBean picBean = new PicBean();
						JSONObject pic = picArray.optJSONObject(j);
						picBean.setPic(pic.getString("pic"));
						picBean.setBigPic(pic.getString("pic_original"));
						pics.add(picBean);
					}
					item.setPics(pics);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses the caller's invoices with order_info as raw text and a pics array of thumbnail and
	 * original pairs.
	 */
	public static List<InvoiceBean> getMyInvoiceList(Context context,
			String result) {
		List<InvoiceBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<InvoiceBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					InvoiceBean item = new InvoiceBean();
					item.setId(object.getString("id"));
					item.setUser_id(object.getString("user_id"));
					item.setName(object.getString("subject_name"));
					item.setPrice(object.getString("price"));
					item.setCreate_time(object.getString("create_time"));
					item.setSt(object.getString("st"));
					item.setTitle(object.getString("title"));
					item.setUser_name(object.getString("user_name"));
					item.setUser_mobile(object.getString("user_mobile"));
					item.setUser_address(object.getString("user_address"));
					item.setOrder_info(object.getString("order_info"));
					List<PicBean> pics = new ArrayList<PicBean>();
					JSONArray picArray = object.getJSONArray("pics");
					for (int j = 0; j < picArray.length(); j++) {
						PicBean picBean = new PicBean();
						JSONObject pic = picArray.optJSONObject(j);
						picBean.setPic(pic.getString("pic"));
						picBean.setBigPic(pic.getString("pic_original"));
						pics.add(picBean);
					}
					item.setPics(pics);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses diary entries with the author's nickname and portrait in public fields. When isMy is
	 * true, pic_name is also read for each picture, so only that mode needs the key, while pic,
	 * image_width_height and pic_original are always required.
	 */
	public static List<DiaryBean> getMyDiaryList(Context context,
			String result, boolean isMy) {
		List<DiaryBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<DiaryBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					DiaryBean item = new DiaryBean();
					item.setId(object.getString("id"));
					item.setUser_id(object.getString("user_id"));
					item.setTitle(object.getString("title"));
					item.setCreate_time(object.getString("create_time"));
					item.setContent(object.getString("content"));
					item.description=object.getString("description");
					item.user_name=object.getString("user_nickname");
					item.user_avatar=object.getString("user_portrait_file");
					List<PicBean> pics = new ArrayList<PicBean>();
					JSONArray picArray = object.getJSONArray("pics");
					for (int j = 0; j < picArray.length(); j++) {
						PicBean picBean = new PicBean();
						JSONObject pic = picArray.optJSONObject(j);
						if(isMy){
							picBean.pic_name=pic.getString("pic_name");
						}
						picBean.setPic(pic.getString("pic"));
						picBean.setImage_width_height(pic.getString("image_width_height"));
						picBean.setBigPic(pic.getString("pic_original"));
						pics.add(picBean);
					}
					item.setPics(pics);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Takes only the first element of the data array: moto_l, moto_w, moto_h and price become
	 * length, width, height and price. An empty array, a rejected envelope or a failure before the
	 * bean is built returns null, and extra elements are ignored.
	 */
	public static TransportCostBean getTransportCost(Context context,
			String result) {
		TransportCostBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				JSONArray array = resultAllata.getJSONArray("data");
				if (array != null && array.length() > 0) {
					item = new TransportCostBean();
					JSONObject object = array.getJSONObject(0);
					item.setLength(object.getString("moto_l"));
					item.setWidth(object.getString("moto_w"));
					item.setHeight(object.getString("moto_h"));
					item.setPrice(object.getString("price"));
				}
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Builds the three-level region tree in one pass: each province holds its cities from
	 * cityinfo, and each city its districts from districtinfo. A nested list is attached only
	 * after all its entries parse, so one bad district aborts the parse and the result holds only
	 * the provinces completed before it.
	 */
	public static List<Cityinfo> getCitys(Context context, String result) {
		List<Cityinfo> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<Cityinfo>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					Cityinfo item = new Cityinfo();
					item.setId(object.getString("province_id"));
					item.setCity_name(object.getString("name"));
					List<Cityinfo> cityList=new ArrayList<Cityinfo>();
					JSONArray cityArray=object.getJSONArray("cityinfo"); 
					for(int j=0;j<cityArray.length();j++){
						JSONObject cityObject=cityArray.optJSONObject(j);
						Cityinfo cityItem=new Cityinfo();
						cityItem.setId(cityObject.getString("city_id"));
						cityItem.setCity_name(cityObject.getString("name"));
						List<Cityinfo> districtList=new ArrayList<Cityinfo>();
						JSONArray districtArray=cityObject.getJSONArray("districtinfo");
						for(int k=0;k<districtArray.length();k++){
							JSONObject districtObject=districtArray.optJSONObject(k);
							Cityinfo districtItem=new Cityinfo();
							districtItem.setId(districtObject.getString("district_id"));
							districtItem.setCity_name(districtObject.getString("name"));
							districtList.add(districtItem);
						}
						cityItem.setCityInfos(districtList);
						cityList.add(cityItem);
					}
					item.setCityInfos(cityList);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Parses one transport order with brand and model names and a pics array of name and URL
	 * pairs. The bean is created after data is fetched, so a missing data object returns null and
	 * a later missing key returns a partial bean.
	 */
	public static TransportBean getTransportDetail(Context context,
			String result) {
		TransportBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				JSONObject object = resultAllata.getJSONObject("data");
				item = new TransportBean();
				item.setId(object.getString("id"));
				item.setUser_id(object.getString("user_id"));
				item.setMoto_model_id(object.getString("moto_model_id"));
				item.setOrder_no(object.getString("order_no"));
				item.setEstimated_fee(object.getString("estimated_fee"));
				item.setTotal_fee(object.getString("total_fee"));
				item.setPay_type(object.getString("pay_type"));
				item.setMemo(object.getString("memo"));
				item.setSt(object.getString("st"));
				item.setTransport_time(object.getString("transport_time"));
				item.setFrom_addr(object.getString("from_addr"));
				item.setTo_addr(object.getString("to_addr"));
				item.setIs_to_door(object.getString("is_to_door"));
				item.setLength(object.getString("length"));
				item.setHeight(object.getString("height"));
				item.setWidth(object.getString("width"));
				item.setFrom_user_name(object.getString("from_user_name"));
				item.setFrom_user_mobile(object.getString("from_user_mobile"));
				item.setFrom_user_address(object.getString("from_user_address"));
				item.setTo_user_name(object.getString("to_user_name"));
				item.setTo_user_mobile(object.getString("to_user_mobile"));
				item.setTo_user_address(object.getString("to_user_address"));
				item.setMoto_brand_name(object.getString("moto_brand_name"));
				item.setMoto_model_name(object.getString("moto_model_name"));
				ArrayList<PictureBean> pics=new ArrayList<PictureBean>();
				JSONArray picsArray=object.getJSONArray("pics");
				for(int i=0;i<picsArray.length();i++){
					PictureBean picItem=new PictureBean();
					JSONObject picObject= picsArray.optJSONObject(i);
					picItem.setName(picObject.getString("pic"));
					picItem.setUrl(picObject.getString("url"));
					pics.add(picItem);
				}
				item.setPics(pics);
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses one insurance order's contact and price fields. Returns null without data, and a
	 * partial bean on a later missing key.
	 */
	public static SecurityBean getSecurityDetail(Context context, String result) {
		SecurityBean item = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				JSONObject object = resultAllata.getJSONObject("data");
				item = new SecurityBean();
				item.setId(object.getString("id"));
				item.setContact_name(object.getString("contact_name"));
				item.setContact_mobile(object.getString("contact_mobile"));
				item.setContact_address(object.getString("contact_address"));
				item.setInsurance_name(object.getString("insurance_name"));
				item.setInsurance_detail_title(object.getString(
						"insurance_detail_title"));
				item.setTotal_price(object.getString("total_price"));
				item.setTrans_fee(object.getString("trans_fee"));
				item.setTotal_fee(object.getString("total_fee"));
				item.setSt(object.getString("st"));
			} catch (Exception e) {
			}
		}
		return item;
	}

	/**
	 * Parses a mixed article list in which each item carries its own information_type;
	 * getInformationCommonList takes the type from the caller instead.
	 */
	public static List<InformationBean> getInformationList(Context context,
			String result) {
		List<InformationBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<InformationBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					InformationBean item = new InformationBean();
					item.setInfoId(object.getString("id"));
					item.setTitle(object.getString("title"));
					item.setDesc(object.getString("description"));
					item.setTime(object.getString("createtime"));
					item.setIs_collection(object.getString("is_collection"));	
					item.setClick_count(object.getString("click_count"));
					item.setPic(object.getString("pic_name"));
					item.setInfoType(object.getString("information_type"));
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Passes each element to GroupBean.fromJson. An exception ends the loop and returns the groups
	 * built before it.
	 */
	public static List<GroupBean> getGroupLists(Context context, String result) {
		List<GroupBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<GroupBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					GroupBean item = GroupBean
							.fromJson(object);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Passes each element to LinesListBean.fromJson, returning the lines built so far if it
	 * throws.
	 */
	public static List<LinesListBean> getLinesList(Context context,
			String result) {
		List<LinesListBean> jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				jsonData = new ArrayList<LinesListBean>();
				JSONArray jsonArray = resultAllata.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					LinesListBean item = LinesListBean
							.fromJson(object);
					jsonData.add(item);
				}
				return jsonData;
			} catch (Exception e) {
			}
		}
		return jsonData;
	}

	/**
	 * Passes the data object to TransportFirstStepOrderBean.fromJson. Returns null if the envelope
	 * is rejected, data is missing or fromJson throws.
	 */
	public static TransportFirstStepOrderBean getTransportFirstStepOrder(Context context,
			String result) {
		TransportFirstStepOrderBean jsonData = null;
		JSONObject resultAllata = isResponseErr(context, result);
		if (resultAllata != null) {
			try {
				JSONObject jsonArray = resultAllata.getJSONObject("data");
				jsonData = TransportFirstStepOrderBean
						.fromJson(jsonArray);
			} catch (Exception e) {
			}
		}
		return jsonData;
	}
}
