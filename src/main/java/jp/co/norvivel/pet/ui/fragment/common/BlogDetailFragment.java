/*
 * Shows one blog entry fetched by id. onCreate reads the id from the arguments and, if the network
 * is available, starts GetBlogDetailService with a BlogDetailResponseHandler, while onStart looks
 * up the views and wires up the back button and the link text. When the response arrives, the
 * handler posts to mHandler and fills the views. It then keeps the entry in mBlogDetail, so a tap
 * on the link can open it in WebViewActivity. A back tap sends HANDLE_POP_FRAGMENT through
 * mBaseFragmentCallback so the host can pop this fragment.
 */
package jp.co.norvivel.pet.ui.fragment.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.GetBlogDetailService;
import jp.co.norvivel.pet.service.entity.BlogDetail;
import jp.co.norvivel.pet.ui.webview.WebViewActivity;
import jp.co.norvivel.pet.util.Utils;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.GetImageService;
import jp.quademex.service.ICallBackService;
import jp.quademex.util.BaseCallbackService;

public class BlogDetailFragment extends BaseFragment implements OnClickListener{

	/**
	 * Package.toString starts with "package ", so the key is not just the package name plus
	 * suffix; callers must use this constant.
	 */
	public static final String BLOG_ID_KEY= BlogDetailFragment.class.getPackage() + ".blog_id";

	private TextView mTxtShopName;
	private TextView mTxtCategory;
	private TextView mTxtTitle;
	private TextView mTxtBlogBody;
	private TextView mTxtTextLink;
	private ImageView mImgBlogImage;
	private ImageButton mImgButtonBack;
	private BlogDetail mBlogDetail;

	/**
	 * Request code used when starting the web view activity.
	 */
	final int REQUEST_MORE_LOAD = 10101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle  bundle = getArguments();
		// A missing argument falls back to "", and an empty id skips the request, so the views
		// keep their inflated content.
		String  blogId = bundle.getString(BLOG_ID_KEY, "");
		if(blogId!= null && !blogId.equals("")){
			if(Utils.isNetworkAvailable(getActivity())){
				GetBlogDetailService service = new GetBlogDetailService();
				// The response handler writes to the view fields set in onStart, so those fields
				// must be assigned before the handler's runnable runs.
				service.requestAPI(new BlogDetailResponseHandler(this),blogId);
			}else{
				Utils.showInternetPopup(getActivity());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_blog_detail, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up on every onStart, from the layout that onCreateView inflated and
		// getView returns.
		getWidgetsControls(getView());
		registerEventHandler();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void getWidgetsControls(View view){
		mTxtShopName = (TextView)view.findViewById(R.id.txt_shop_name);
		mTxtCategory = (TextView)view.findViewById(R.id.txt_blog_category);
		mTxtTitle  = (TextView)view.findViewById(R.id.txt_title);
		mTxtBlogBody = (TextView)view.findViewById(R.id.txt_blog_body);
		mTxtTextLink = (TextView)view.findViewById(R.id.txt_link_text);
		mImgBlogImage = (ImageView)view.findViewById(R.id.img_blog_image);
		mImgButtonBack = (ImageButton)view.findViewById(R.id.img_Button_back);
		// The underline flag is ORed in, so any paint flags already set on the link text are kept.
		mTxtTextLink.setPaintFlags(mTxtTextLink.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
	}

	private void registerEventHandler(){
		mImgButtonBack.setOnClickListener(this);
		mTxtTextLink.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_Button_back:

			Message messgae = new Message();
			messgae.what = BaseActivity.HANDLE_POP_FRAGMENT;
			mBaseFragmentCallback.onSendMessage(messgae);

			break;
		case R.id.txt_link_text:

			// Until the response has stored mBlogDetail, taps on the link do nothing.
			if(mBlogDetail != null){
				Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
				webViewIntent.putExtra("header_text", mBlogDetail.getTitle());
				webViewIntent.putExtra("url",mBlogDetail.getUrl());
				startActivityForResult(webViewIntent, REQUEST_MORE_LOAD);
			}

			break;
		default:
			break;
		}
	}

	class BlogDetailResponseHandler extends BaseCallbackService{

		public BlogDetailResponseHandler(ICallBackService parentCallbackService) {
			super(parentCallbackService);
		}

		@Override
		public void onFinishRequest(final EStatusCode returnCode, final Object data) throws Exception {
			super.onFinishRequest(returnCode, data);
			// View updates are posted to mHandler and run on that handler's thread, not on the
			// thread that delivered the callback.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Any status other than StatusOk, or data that is not a BlogDetail, leaves the
					// views and mBlogDetail unchanged.
					if(EStatusCode.StatusOk == returnCode && data != null && data instanceof BlogDetail){
						BlogDetail blogDetail = (BlogDetail)data;
						mTxtShopName.setText(blogDetail.getShopName());
						// Only the first category's name is shown, so the category list must not
						// be empty.
						mTxtCategory.setText(blogDetail.getCategoryInfo().get(0).getCategoryName());
						mTxtTitle.setText(blogDetail.getTitle());
						mTxtBlogBody.setText(blogDetail.getBody());
						mTxtTextLink.setText(blogDetail.getUrlTitle());
						// An empty image path skips the image load, and getImagePath must not be
						// null here.
						if(!blogDetail.getImagePath().equals("")){
							GetImageService.GetImage(getActivity(), mImgBlogImage,null,blogDetail.getImagePath());
						}
						// Stored after the fields are filled, so the link only becomes active once
						// a successful response has been shown.
						mBlogDetail  = blogDetail;
					}

				}
			});
		}
		@Override
		public void onErroRequest(Exception ex) {
			super.onErroRequest(ex);
		}
	}
}
