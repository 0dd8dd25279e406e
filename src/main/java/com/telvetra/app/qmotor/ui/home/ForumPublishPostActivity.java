/*
 * Lets the user write a forum post with a title, a description, a body and up to nine pictures,
 * then send it to the server. The picture grid is backed by postImages. While fewer than nine
 * pictures are picked, its last entry is a placeholder item whose path is "Add_Button". picLimit
 * counts the free slots, and the picker-result and delete callbacks keep it in step with the grid.
 * Publishing checks the three text fields and uploads each picture in its own request. It collects
 * the returned addresses and sizes, and when the last upload answers it sends the post with them
 * joined by commas. A successful post broadcasts "PostTopicOk" and closes the screen.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 发表帖子
 */
public class ForumPublishPostActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, NinePhotosAdapter.DeletePicListener {

    private EditText title;
    private EditText description;
    private EditText content;

    private MyGridView picGridView;

    /**
     * Filled as each upload response arrives, so its order follows the responses rather than the
     * grid.
     */
    private ArrayList<String> postUrls = new ArrayList<>();// 图片返回url地址
    private List<ImageItem> postImages = new ArrayList<>(); // 图片数据集合

    private NinePhotosAdapter mAdapter = null;
    // 图片编辑
    private ImagePicker imagePicker;
    /**
     * Free picture slots out of nine, also used as the picker's select limit; picLimit plus the
     * number of returned upload addresses equals 9 exactly when every picked picture has come
     * back.
     */
    private int picLimit = 9;
    private StringBuilder picUrls = new StringBuilder();
    /**
     * Each successful upload appends its size value plus a trailing comma; the last comma is cut
     * off before the post is sent.
     */
    private StringBuilder pics_width_height = new StringBuilder();

    // 发帖信息
    private String postTitle;
    private String postDesc;
    private String postContent;
    /**
     * Sent as pics_width_height; it stays empty for a post without pictures.
     */
    private String width_height = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_forum_publish_post);
        // 图片选择器
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(picLimit);
        imagePicker.setMultiMode(true);
    }

    @Override
    protected void onInit() {
        title = (EditText) findViewById(R.id.publish_post_title);
        description = (EditText) findViewById(R.id.publish_post_desc);
        content = (EditText) findViewById(R.id.publish_post_content);
        picGridView = (MyGridView) findViewById(R.id.picture_gridview);
        picGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onData() {
        // 添加按钮
        ImageItem item = new ImageItem();
        // The grid draws this placeholder as the add button, and every other check finds it by
        // this exact path string.
        item.path = "Add_Button";
        postImages.add(item);
        mAdapter = new NinePhotosAdapter(this, postImages, this);
        picGridView.setAdapter(mAdapter);
    }

    public void finish(View view) {
        finish();
    }

    /*
     * 发表接口
     */
    public void publishPost(View view) {
        if (checkInput()) {
            // If the list holds only the placeholder there are no pictures, so the post is sent at
            // once with an empty pics value.
            if (postImages.size() == 1) {
                commitPost("");
            } else {
                // Cleared so that a second attempt after a failed one does not reuse addresses or
                // sizes from the first attempt.
                postUrls.clear();
                picUrls.setLength(0);
                pics_width_height.setLength(0);
                showSweetProgress("正在载入数据...", false);
                // 上传图片
                for (ImageItem item : postImages) {
                    if (!item.path.equals("Add_Button")) {
                        // Each picture is sent in its own asynchronous request, and nothing waits
                        // between them.
                        upLoadPicture(item);
                    }
                }
            }

        }
    }

    /*
     * 上传图片
     */
    private void upLoadPicture(final ImageItem item) {

        try {
            RequestParams params = new RequestParams();
            params.put("token", mSpUtil.getToken());

            // A scaled copy of the picture is uploaded; if that file is missing or empty, the
            // request is still sent with only the token.
            File file = PictureUtil.scalImageFile(item.path);
            if (file.exists() && file.length() > 0) {
                params.put("uploadfile", file);
            }

            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/forum/upload_forum_pic/", params,
                    new BaseJsonHttpResponseHandler<JSONObject>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawData,
                                              JSONObject errorResponse) {
                            // A failed upload dismisses the progress dialog and says so; the post
                            // is not sent, and publishing again uploads every picture anew.
                            hidingSweetProgress();
                            ShowToast.showShort(mContext, R.string.net_break);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String result, JSONObject response) {
                            try {
                                JSONObject resultJosn = new JSONObject(
                                        result.toString());
                                // parseResponse returns null, so the response argument is null and
                                // the raw body is parsed here instead.
                                int errcode = resultJosn.getInt("errcode");
                                String errdesc = resultJosn.getString("errdesc");

                                if (errcode == 0) {
                                    JSONObject mJosn = resultJosn
                                            .getJSONObject("data");
                                    postUrls.add(mJosn.getString("pic"));
                                    pics_width_height
                                            .append(mJosn
                                                    .getString("image_width_height")
                                                    + ",");
                                    // 每次上传完图片判断一下是否处理最后一张
                                    if ((picLimit + postUrls.size()) == 9) {
                                        // Only the upload that completes the set does the joining,
                                        // and it does so on the UI thread. For example, picking 3
                                        // pictures leaves picLimit at 6, and the third success
                                        // gives 6 + 3 = 9.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                hidingSweetProgress();
                                                // 处理图片返回地址
                                                for (int i = 0; i < postUrls
                                                        .size(); i++) {
                                                    // Joins the addresses without a trailing comma, so
                                                    // ["a","b"] becomes "a,b".
                                                    if (i < postUrls.size() - 1) {
                                                        picUrls.append(postUrls.get(i) + ",");
                                                    } else {
                                                        picUrls.append(postUrls.get(i));
                                                    }
                                                }
                                                //处理图片宽和高
                                                String size = pics_width_height.toString();
                                                // At least one upload has succeeded at this point,
                                                // so the string is not empty; "x,y," becomes "x,y".
                                                width_height = size.substring(0,size.length() -1);
                                                commitPost(new String(picUrls));
                                            }
                                        });
                                    }

                                } else {
                                    // When the server refuses an upload, its address is never
                                    // added, so the count cannot reach nine and no post is sent
                                    // from this attempt.
                                    hidingSweetProgress();
                                    ShowToast.showShort(mContext, errdesc);
                                }

                            } catch (Exception e) {
                                // A malformed body, for example one with no errcode, is only
                                // logged here.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected JSONObject parseResponse(String rawData,
                                                           boolean isFailure) throws Throwable {
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 提交帖子内容
     */
    private void commitPost(String pics) {
        // Connectivity is checked first; when offline, no request is built and only the toast is
        // shown.
        if (NetWorkUtils.isNetworkAvailable(this)) {

            RequestParams params = new RequestParams();
            // The list screen supplies the forum section id under "Part_id".
            params.put("part_id", getIntent().getStringExtra("Part_id"));
            params.put("token", mSpUtil.getToken());
            params.put("title", postTitle);
            params.put("desc", postDesc);
            params.put("content", postContent);
            params.put("pics", pics);
            params.put("pics_width_height", width_height);

            // 发表内容
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/forum/create_topic", params,
                    new BaseJsonHttpResponseHandler<JSONObject>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawData,
                                              JSONObject errorResponse) {
                            ShowToast.showShort(mContext, R.string.net_break);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String result, JSONObject response) {
                            // CreateOk runs only when this returns true.
                            if (ResponseUtils.isOperationErr(mContext, result)) {
                                CreateOk();
                            }

                        }

                        @Override
                        protected JSONObject parseResponse(String rawData,
                                                           boolean isFailure) throws Throwable {
                            return null;
                        }
                    });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    private void CreateOk() {
        // ForumTopicListActivity listens for this action and reloads its first page.
        Intent intent = new Intent("PostTopicOk");
        sendBroadcast(intent);
        ShowToast.showShort(this, "帖子发布成功！");
        finish();
    }

    // 验证输入合法性
    public boolean checkInput() {
        // Fields are checked in the order title, description, content, and only the first empty
        // one gets an error mark. The trimmed values are stored for commitPost.
        boolean canCommit = false;
        postTitle = title.getText().toString().trim();
        postDesc = description.getText().toString().trim();
        postContent = content.getText().toString().trim();
        if (TextUtils.isEmpty(postTitle)) {
            title.setError("帖子标题不能为空");
        } else if (TextUtils.isEmpty(postDesc)) {
            description.setError("帖子描述不能为空");
        } else if (TextUtils.isEmpty(postContent)) {
            content.setError("帖子内容不能为空");
        } else {
            canCommit = true;
        }
        return canCommit;
    }

    /*
     * 选择图片
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the placeholder opens the picker; taps on chosen pictures do nothing here.
        if (postImages.get(position).path.equals("Add_Button")) {
            imagePicker.setSelectLimit(picLimit);
            Intent intent = new Intent(ForumPublishPostActivity.this,
                    ImageGridActivity.class);
            // The same request code 264 is matched in onActivityResult.
            startActivityForResult(intent, 264);
        }
    }

    /*
     * 删除图片
     */
    @Override
    public void onDeletePic(int position) {

        postImages.remove(position);
        // For example, a full grid has nine pictures, no placeholder and picLimit 0. Deleting one
        // gives picLimit 1, and the placeholder is added back at the end.
        picLimit++;
        if (picLimit == 1) {
            ImageItem item = new ImageItem();
            item.path = "Add_Button";
            postImages.add(item);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 返回选择图片路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled pick, leaves the grid unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 264) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
                        .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null && images.size() > 0) {

                    // When a single picture is picked into an empty grid, the list is rebuilt as
                    // that picture followed by the placeholder, and a new adapter is set.
                    if (images.size() == 1 && picLimit == 9) {

                        postImages.clear();
                        picLimit--;
                        postImages.addAll(images);
                        ImageItem item = new ImageItem();
                        item.path = "Add_Button";
                        postImages.add(item);
                        if (mAdapter != null) {
                            mAdapter = null;
                        }
                        mAdapter = new NinePhotosAdapter(ForumPublishPostActivity.this,
                                postImages, this);
                        picGridView.setAdapter(mAdapter);
                    } else {
                        for (ImageItem item : images) {
                            picLimit--;
                            // Each picture is inserted before the last element, which is the
                            // placeholder, so the placeholder stays at the end.
                            postImages.add(postImages.size() - 1, item);
                        }

                        // When the grid is full the placeholder is dropped. For example, picking 6
                        // pictures with 6 free slots brings picLimit to 0.
                        if (picLimit == 0) {
                            postImages.remove(postImages.size() - 1);
                        }

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }

    }
}
