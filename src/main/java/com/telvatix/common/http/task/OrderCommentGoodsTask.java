/*
 * Submits a review of one product in an order as an upload task. The ids, text, rating, anonymous
 * flag and the logistics and packaging grades go out as string fields, and a picture is attached
 * under the image key when the file exists. The response is not parsed.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单中的商品（可带一张图片）
 */
public class OrderCommentGoodsTask extends AbstractUploadTask implements Task {
	private String orderId;
	private String goodId;
	private String content;
	private int rate;
	private File imageFile;
	private int anonymous;
	private int logistics_grade;
	private int packaging_grade;

	public OrderCommentGoodsTask(Context context, String orderId, String goodId, String content, int rate, File imageFile,
			int anonymous, int logistics_grade, int packaging_grade) {
		super(context, "/index.php?r=order/comment-goods");
		this.orderId = orderId;
		this.goodId = goodId;
		this.content = content;
		this.rate = rate;
		this.imageFile = imageFile;
		this.anonymous = anonymous;
		this.logistics_grade = logistics_grade;
		this.packaging_grade = packaging_grade;
	}

	@Override
	public void addRequestParams() {
		params.put("orderId", orderId);
		params.put("goodId", goodId);
		params.put("content", content);
		// Each int is sent as its decimal string, so a rate of 5 becomes "5". No range check is
		// made on any of these values here.
		params.put("rate", String.valueOf(rate));
		params.put("anonymous", String.valueOf(anonymous));
		params.put("logistics_grade", String.valueOf(logistics_grade));
		params.put("packaging_grade", String.valueOf(packaging_grade));
		// A null or missing file is skipped without error, so the review is sent without a
		// picture.
		if (imageFile != null && imageFile.exists()) {
			files.put("image", imageFile);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		return null;
	}
}
