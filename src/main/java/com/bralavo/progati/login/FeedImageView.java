package com.bralavo.progati.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class FeedImageView extends AppCompatImageView {

	/** The URL of the network image to load */
	private String imageUrl;

	/**
	 * Resource ID of the image to be used as a placeholder until the network image is loaded.
	 */
	private int defaultImageResId;

	/** Resource ID of the image to be used if the network response fails. */
	private int errorImageResId;

	/** Local copy of the ImageLoader. */
	private ImageLoader imageLoader;

	/** Current ImageContainer. (either in-flight or finished) */
	private ImageLoader.ImageContainer imageContainer;

	/**
	 * Optional; null skips callbacks. onError is called from the error path, and
	 * onLoadFinished after every successful response.
	 */
	private ResponseObserver responseObserver;

	public FeedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FeedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the URL of the image that should be loaded into this view.
	 *
	 * NOTE: If applicable, {@link FeedImageView#setDefaultImageResId(int)} and
	 * {@link FeedImageView#setErrorImageResId(int)} should be called prior to calling
	 * this function.
	 *
	 * @param url        The URL that should be loaded into this ImageView.
	 * @param imageLoader ImageLoader that will be used to make the request.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		imageUrl = url;
		this.imageLoader = imageLoader;
		// The URL has potentially changed. See if we need to load it.
		loadImageIfNeeded(false);
	}

	/**
	 * Loads the image for the view if it isn't already loaded.
	 * @param isInLayoutPass True if called from onLayout; an immediate response is then
	 *     posted to the UI thread instead of being applied directly.
	 */
	private void loadImageIfNeeded(final boolean isInLayoutPass) {



		// With zero width and height, and not wrap_content in both directions, loading waits;
		// onLayout calls this again once bounds exist.
		int width = getWidth();
		int height = getHeight();
		boolean isFullyWrapContent = getLayoutParams() != null
			&& getLayoutParams().height == LinearLayout.LayoutParams.WRAP_CONTENT
			&& getLayoutParams().width == LinearLayout.LayoutParams.WRAP_CONTENT;
		// if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
		// view, hold off on loading the image.
		boolean isFullyResolved = width != 0 || height != 0 || isFullyWrapContent;
		if (!isFullyResolved) {
			return;
		}

		// if the URL to be loaded in this view is empty, cancel any old requests and clear the
		// currently loaded image.
		if (TextUtils.isEmpty(imageUrl)) {
			// Cancelling detaches this view from the old request, so a late response can't replace
			// the default image.
			if (imageContainer != null) {
				imageContainer.cancelRequest();
				imageContainer = null;
			}
			setDefaultImage();
			return;
		}

		// if there was an old request in this view, check if it needs to be canceled.
		if (imageContainer != null && imageContainer.getRequestUrl() != null) {
			// If the same URL is already loading or loaded, this returns early, so repeated layout
			// passes don't restart the request.
			if (imageContainer.getRequestUrl().equals(imageUrl)) {
				// if the request is from the same URL, return.
				return;
			} else {
				// if there is a pre-existing request, cancel it if it's fetching a different URL.
				imageContainer.cancelRequest();
				setDefaultImage();
			}
		}

		// The pre-existing content of this view didn't match the current URL. Load the new image
		// from the network.
		ImageLoader.ImageContainer newContainer = imageLoader.get(imageUrl,
			new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (errorImageResId != 0) {
						setImageResource(errorImageResId);
					}

					if(responseObserver != null){
						responseObserver.onError();
					}
				}

				@Override
				public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
					// If this was an immediate response that was delivered inside of a get()
					// during a layout pass, then we should instead post a Runnable to the UI thread
					// that will do the same operation.
					if (isImmediate && isInLayoutPass) {
						// This immediate response arrives inside imageLoader.get() while onLayout
						// is still running. Posting defers setImageBitmap and the layout-param
						// change in resizeToAspectRatio until after this pass, then re-enters with
						// isImmediate false so the normal path runs.
						post(new Runnable() {
							@Override
							public void run() {
								onResponse(response, false);
							}
						});
						return;
					}

					// On a cache miss Volley first delivers an immediate response with a null
					// bitmap, so the default image shows until the real response arrives;
					// onLoadFinished fires for both.
					if (response.getBitmap() != null) {
						setImageBitmap(response.getBitmap());

						int imageWidth;
						int imageHeight;

						imageWidth = response.getBitmap().getWidth();
						imageHeight = response.getBitmap().getHeight();

						resizeToAspectRatio(imageWidth, imageHeight);
					} else if (defaultImageResId != 0) {
						setImageResource(defaultImageResId);
					}

					if(responseObserver != null){
						responseObserver.onLoadFinished();
					}
				}
			});

		// update the containers reference to the new container
		imageContainer = newContainer;
	}

	private void resizeToAspectRatio(int imageWidth, int imageHeight){
		// The parent must use LinearLayout.LayoutParams, because this cast runs before the
		// zero-size check.
		LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		// A zero bitmap dimension returns here, which avoids division by zero.
		if(imageWidth == 0 || imageHeight == 0)
			return;
		// Keeps the current width and scales the height to the bitmap's aspect ratio. A
		// 1080-pixel-wide view showing an 800x600 bitmap gets 1080 * 600 / 800 = 810; integer
		// division truncates.
		int newHeight = getWidth() * imageHeight / imageWidth;
		int newWidth = getWidth();
		imageLayoutParams.width = newWidth;
		imageLayoutParams.height = newHeight;

		setLayoutParams(imageLayoutParams);
	}

	/** Sets the default image resource ID to be used for this view until the attempted load completes. */
	public void setDefaultImageResId(int defaultImage) {
		defaultImageResId = defaultImage;
	}

	/** Sets the error image resource ID to be used for this view in the event that the image requested fails to load. */
	public void setErrorImageResId(int errorImage) {
		errorImageResId = errorImage;
	}

	/**
	 * Sets the ResponseObserver on the FeedImageView.
	 * @param listener The observer.
	 */
	public void setResponseObserver(ResponseObserver listener) {
		responseObserver = listener;
	}

	@Override protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}


	/**
	 * A resource ID of 0 means none is set, so the bitmap is cleared.
	 */
	private void setDefaultImage(){
		if (defaultImageResId != 0) {
			setImageResource(defaultImageResId);
		} else {
			setImageBitmap(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Nulling the container lets the next onLayout after reattaching start a fresh request
		// instead of matching the old URL.
		if (imageContainer != null) {
			// If the view was bound to an image request, cancel it and clear
			// out the image from the view.
			imageContainer.cancelRequest();
			setImageBitmap(null);
			// also clear out the container so we can reload the image if necessary.
			imageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Passing true marks immediate responses for posting instead of applying them during
		// layout.
		loadImageIfNeeded(true);
	}

	/**
	 * Interface for response callbacks.
	 */
	public interface ResponseObserver {
		/**
		 * Called upon error response from the server.
		 */
		void onError();

		/**
		 * Called upon success response from the server.
		 */
		void onLoadFinished();
	}
}
