/*
 * Manages the user's gallery images. On start it lists files in the app storage directory whose
 * names contain "gallery" and shows them in a three-column grid whose last cell opens the photo
 * picker. A picker result replaces the grid's list, and mResults is then the very list the adapter
 * edits, so deletions in the grid also drop picks before saving. Commit either just finishes,
 * reporting whether a stored file was deleted, or writes each pick on its own thread and finishes
 * once the handler has counted every save.
 */
package com.xf9.smart.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xf9.smart.R;
import com.xf9.smart.app.AppBaseActivity;
import com.xf9.smart.app.view.photopicker.PhotoPickerActivity;
import com.xf9.smart.app.view.photopicker.utils.OtherUtils;
import com.xf9.smart.app.view.photopicker.utils.PhotoUtils;
import com.xf9.smart.constant.AppConstant;
import com.xf9.smart.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.FileUtil;
import org.beldaria.lib.util.LogUtil;
import org.beldaria.lib.util.ToastUtil;

/**
 * Shows the gallery images stored on disk and lets the user delete them or pick new ones. Commit
 * compresses each pick and saves it as "gallery" plus its index, replacing the gallery files
 * saved earlier.
 */
public class UserGalleryActivity extends AppBaseActivity implements View.OnClickListener {

	private GridView mGrideView;
	private GridAdapter mAdapter;

	/**
	 * Picks from the last picker result; null until the first pick, which is how saveGallery tells
	 * that nothing new was chosen.
	 */
	private List<String> mResults;

	private int mColumnWidth;
	private TextView comfirm;
	/**
	 * Saves finished so far, counted on the UI thread by mHandler.
	 */
	private int mCount=0;
	/**
	 * Set when a file already in storage is removed from the grid.
	 */
	private boolean mDeleted=false;
	private LoadingDialog loadingDialog;


	@Override
	protected int initLayoutID() {
		return R.layout.user_gallery_activity;
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTitleView();
		//设置标题
		setTitleTextView(R.string.my_gallery_title);
		mGrideView = (GridView) findView(R.id.gridview);
		// 三列网格，计算每列宽度
		int screenWidth = OtherUtils.getWidthInPx(getApplicationContext());
		// Screen width minus 4dp, split over three columns. On a 1080px screen where dip2px gives
		// 12px, each cell is (1080 - 12) / 3 = 356px.
		mColumnWidth = (screenWidth - OtherUtils.dip2px(getApplicationContext(), 4)) / 3;

		loadingDialog=new LoadingDialog(this);
	}

	@Override
	protected void initViewListener() {
		super.initViewListener();
		// comfirm is only found in initTitleView, so that must have run first or this throws.
		comfirm.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
		super.initTitleView();
		backImageView = (ImageView) findView(R.id.header_left_btn);
		titleTextView = (TextView) findView(R.id.header_text);
		comfirm = (TextView) findView(R.id.header_right_btn);
		//设置确定按钮可见
		comfirm.setVisibility(View.VISIBLE);
		comfirm.setText(R.string.commit);
	}

    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
		//读取SD卡本地目录图片
		ArrayList<String> mImage=new ArrayList<String>();
		File file=new File(AppConstant.FileStorage.SAVE_REAL_PATH);
		File[] files = file.listFiles();
		if (files != null) {
			for (File file1 : files) {
				// Matches the names saveGallery writes, which all start with gallery.
				if (file1.getName().contains("gallery")){
					mImage.add(file1.getAbsolutePath());
				}
			}
		}
		// The adapter is built once; later picker results swap its list in showResult.
		if (mAdapter == null) {
			mAdapter = new GridAdapter(this, mImage);
			mGrideView.setAdapter(mAdapter);
		}
    }

    @Override
	protected void onBackImageClick() {
		finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_btn:
			onBackImageClick();
			break;
		case R.id.header_right_btn:
			//保存图片
			saveGallery();
			break;
		default:
			break;
		}

	}

	private void startPhotoPicker() {
		Intent intent = new Intent(UserGalleryActivity.this, PhotoPickerActivity.class);
		// 是否显示拍照
		intent.putExtra("is_show_camera", true);
		// 选择模式
		intent.putExtra("select_mode", 1);
		// 最大图片选择数量
		intent.putExtra("max_num", 9);
		// 0x11 is the request code onActivityResult checks for.
		startActivityForResult(intent, 0x11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x11:
			// A cancelled pick leaves the grid as it was.
			if (resultCode == RESULT_OK) {
				ArrayList<String> result = data.getStringArrayListExtra("picker_result");
				showResult(result);
			}
			break;
		default:
			break;
		}
	}

	private void showResult(ArrayList<String> paths) {
		if (mResults == null){
			mResults = new ArrayList<String>();
		}
		// Clearing first makes each result replace, not extend, the previous picks. Stored gallery
		// files shown at start leave the grid unless the picker returned them.
		mResults.clear();
		mResults.addAll(paths);
		if (mAdapter == null) {
			mAdapter = new GridAdapter(this, mResults);
			mGrideView.setAdapter(mAdapter);
		} else {
			//更新适配器对象
			mAdapter.setPathList(mResults);
			mAdapter.notifyDataSetChanged();
		}
	}


	private class GridAdapter extends BaseAdapter {

		private List<String> pathList;
		private Context mContext;

		public GridAdapter(Context context, List<String> listUrls) {
			mContext = context;
			pathList = listUrls;
		}

		@Override
		public int getCount() {
			// One cell more than there are paths: the extra last cell is the add tile, and getView
			// never calls getItem for it.
			return pathList.size() + 1;
		}

		@Override
		public String getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setPathList(List<String> pathList) {
			this.pathList = pathList;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Positions inside the list show a photo with a delete button; the last position falls
			// through to the add tile.
			if (pathList != null && position < pathList.size()) {
				// Memory and disk caching are both off, so each bind reads the image from its file
				// again.
				Glide.with(mContext).load(getItem(position)).centerCrop().override(mColumnWidth, mColumnWidth).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.ivimage);
				viewHolder.btdel.setVisibility(View.VISIBLE);

				//删除图片:将图片从本地和列表中都删除
				viewHolder.btdel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is the one this cell was bound with; notifyDataSetChanged after
						// each removal rebinds the cells, so later taps use fresh positions.
						final String delePath = pathList.get(position);
						if (delePath.startsWith(AppConstant.FileStorage.SAVE_REAL_PATH)) {
							mDeleted = true;
						}
						//加载对话框
						if (!loadingDialog. isShowing()){
							loadingDialog .setTitleText(getString(R.string.delete));
							loadingDialog.show();
						}
						//删除图片
						new Thread(new Runnable() {
							@Override
							public void run() {
								// A pick not yet saved is the phone's own photo: only saved ones are deleted.
								if (delePath.startsWith(AppConstant.FileStorage.SAVE_REAL_PATH)) {
									FileUtil.delFile(delePath);
								}
								LogUtil.e("删除的文件是："+delePath);
								// Message 2 dismisses the loading dialog on the UI thread once the
								// file work is done.
								mHandler.sendEmptyMessage(2);
							}
						}).start();
						// The row is removed at once without waiting for the thread. After a pick
						// this list is mResults, so the removed path is not saved at commit.
						pathList.remove(position);
						notifyDataSetChanged();
					}
				});
				viewHolder.ivimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtil.showShort(mContext,getString(R.string.choosePicture)+pathList.get(position));
					}
				});
			} else {
				viewHolder.btdel.setVisibility(View.GONE);
				// The add tile has no delete button and opens the picker instead.
				Glide.with(mContext).load(R.mipmap.add_image).override(mColumnWidth, mColumnWidth).into(viewHolder.ivimage);

				viewHolder.ivimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startPhotoPicker();
					}
				});
			}
			return convertView;
		}

		public class ViewHolder {
			public final View root;
			public final ImageView ivimage;
			public final Button btdel;

			public ViewHolder(View root) {
				ivimage = (ImageView) root.findViewById(R.id.imageView);
				btdel = (Button) root.findViewById(R.id.bt_del);
				this.root = root;
			}
		}
	}

	//保存图片
	private void saveGallery() {
		//将修改后的图片压缩保存
		if (mResults == null || mResults.size() == 0){
			// With nothing picked, no files are written; the listener learns only whether a stored
			// image was deleted.
			if (listener != null){
				listener.hasChange(mDeleted);
			}
			finish();
		}else {
			loadingDialog.setTitleText(getString(R.string.savePicture));
			loadingDialog.show();
			File[] oldFiles = new File(AppConstant.FileStorage.SAVE_REAL_PATH).listFiles();
			if (oldFiles != null) {
				for (File oldFile : oldFiles) {
					// Stored gallery files that are not among the picks are removed before the new
					// ones are written, so the directory ends up matching the picks.
					if (oldFile.getName().contains("gallery") && !mResults.contains(oldFile.getAbsolutePath())) {
						FileUtil.delFile(oldFile.getAbsolutePath());
					}
				}
			}
			for (int i =0;i<mResults.size();i++){
				final int finalI = i;
				new Thread(new Runnable() {
					@Override
					public void run() {
					// Each pick is compressed into storage under gallery plus its index, so pick 0
					// gets the name gallery0 and pick 2 gallery2. Each thread reports with message
					// 1, in whatever order they finish.
					PhotoUtils.comPressAndSave(mResults.get(finalI),AppConstant.FileStorage.SAVE_REAL_PATH,"gallery"+finalI);
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
		}
	}

	/**
	 * Created on the UI thread along with the activity, so both messages are handled there and can
	 * touch views and mCount without locking.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					mCount++;
					//全部保存完成才能退出
					if (mCount>=mResults.size()){
						loadingDialog.dismiss();
						//提示用户更新的监听
						if (listener!=null){
							listener.hasChange(true);
						}
						finish();
						// Reset so that a later commit counts from zero.
						mCount=0;
					}
					break;
				// Sent after each delete; it closes the dialog even if another delete is still
				// running.
				case 2:
					loadingDialog.dismiss();
					break;
				default:
					break;
			}
			// Returning false lets Handler.handleMessage run as well, which is not overridden
			// here.
			return false;
		}
	});

	public interface notifyListener{
		void hasChange(boolean b);
	}

	/**
	 * Null unless set through addonPicChangeListener; every report checks for null first.
	 */
	private notifyListener listener;
	public void addonPicChangeListener(UserGalleryActivity.notifyListener listener){
		this.listener=listener;
	}

}
