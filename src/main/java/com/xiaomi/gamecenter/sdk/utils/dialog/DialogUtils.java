/*
 * Shows one shared, bottom-anchored confirmation dialog for the payment flow, choosing its message
 * and whether the cancel button appears from a type code. A static field caches the dialog: a new
 * call while it is showing does nothing, while a cached but hidden one is cleared and rebuilt with
 * the new arguments. A null context, or an activity that is finishing or destroyed, gets an
 * immediate onCancel instead. Clicks go to listener objects built with the type, app entry and
 * callback.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.wali.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.report.ReportData;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtil;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

/**
 * 
 * 显示支付的各种DIALOG
 */
public class DialogUtils {
	/**
	 * The single cached dialog; null before the first show and again after clearTextDialog.
	 */
	static AlertDialog textDialog;

	/** 文本显示框
	 * 
	 * @param callback
	 *            回调
	 * @param type
	 *            type=0 确认继续购买
	 *            <p>
	 *            type=1 绑定小米账号
	 *            <p>
	 *            type=2 账号已注册过，重新绑定
	 * */
	public static void showTextDialog(final Context context, final DialogCallback callback, MiAppEntry miAppEntry, final int type) {
		Logger.debug("DialogUtils","checkContext "+context);
		boolean isCanShow = true;
		if (null != context) {
			if (context instanceof Activity) {
				Activity ctx = (Activity) context;
				Logger.debug("DialogUtils","isFinishing "+ctx.isFinishing());
				if (ctx.isFinishing()) {
					isCanShow = false;
				} else {
					// isDestroyed exists only from API 17, so older devices rely on the
					// isFinishing check alone.
					if (Build.VERSION.SDK_INT >= 17){
						Logger.debug("DialogUtils","isDestroyed "+ctx.isDestroyed());
						if (ctx.isDestroyed()) {
							isCanShow = false;
						}
					}
				}
			}
		} else {
			isCanShow = false;
		}
		if (!isCanShow) {
			// The callback must be non-null here, since a null context also ends up on this path.
			callback.onCancel();
			return;
		}
		if (textDialog == null) {
			ReportData.report("view_show_mi_login",String.valueOf(type),miAppEntry);
			Logger.info("DialogUtils","showTextDialog");
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(
					ResourceUtils.getLayoutId(context, "mio_text_alert_dialog"), null); // 获取自定义布局
			TextView textView = view.findViewById(ResourceUtil.getId(context, "mio_tv_title"));
			TextView positiveView = view.findViewById(ResourceUtil.getId(context, "mio_tv_positive"));
			positiveView.setText("确定");
			final TextView negativeView = view.findViewById(ResourceUtil.getId(context, "mio_tv_negative"));
			negativeView.setText("取消");

			// A type other than 0, 1 or 2 keeps the layout's default title text and leaves the
			// cancel button's visibility as inflated; type 2 hides cancel so only confirm remains.
			if (type == 0) {
				textView.setText("是否继续购买该商品?");
				negativeView.setVisibility(View.VISIBLE);
			} else if (1 == type) {
				textView.setText("为保障支付安全，请绑定小米账号");
				negativeView.setVisibility(View.VISIBLE);
			} else if (2 == type) {
				textView.setText("该账号已注册过,请重新绑定");
				negativeView.setVisibility(View.GONE);
			}

			textDialog = builder.create();
			textDialog.show();
			// The window is configured after show(): custom content, bottom gravity, full width
			// with wrapped height, and a transparent background.
			textDialog.getWindow().setContentView(view);
			textDialog.getWindow().setGravity(Gravity.BOTTOM);
			textDialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			// Neither the back key nor an outside touch closes it, so only the two button
			// listeners end the dialog.
			textDialog.setCancelable(false);
			textDialog.setCanceledOnTouchOutside(false);
			positiveView.setOnClickListener(new DialogUtilsPositiveListener(type,miAppEntry,callback));
			negativeView.setOnClickListener(new DialogUtilsNegativeListener(type,miAppEntry,callback));
		}else {
			// A cached dialog that is not showing may belong to a closed activity and holds the
			// earlier callback and type, so it is dropped and built again for this call.
			if (!textDialog.isShowing()) {
				clearTextDialog();
				// The recursion runs once, because textDialog is now null and the call takes the
				// build branch.
				showTextDialog(context, callback, miAppEntry, type);
			}
		}
	}

	// 清除已缓存的文本对话框
	static AlertDialog clearTextDialog() {
		// Only forgets the reference and never dismisses a window; the return value is always
		// null.
		textDialog = null;
		return null;
	}

}
