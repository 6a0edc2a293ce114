/*
 * Shows a thumbnail of an image being attached to a post, with a progress circle, a retry icon and
 * a dim overlay that follow its upload state. bindImage records the path and loads the image
 * through Fresco at about 300 by 300 pixels. While attached to a window, the row is registered on
 * the event bus, and UpdateStatus applies each UploadProgressEvent whose path matches. When
 * attached, the row also asks the BaseTopicAddActivity stored in its parent's tag for the current
 * status, which covers any updates it missed while detached.
 */
package cc.bridenex.community.modules.customViews;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.bridenex.community.modules.app.UploadProgressEvent;
import cc.bridenex.community.modules.topic.BaseTopicAddActivity;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.mellevia.Helpers.EventBusHelper;
import com.mellevia.recycleview.BindableItem;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EView
public class RowImageAddPost extends LinearLayout implements BindableItem {

    /**
     * Key compared, ignoring case, with each event's path. Set on every bind.
     */
    String path;
    @ViewById(R.id.image)
    SimpleDraweeView imageView;
    @ViewById(R.id.retry)
    ImageView retryView;
    @ViewById(R.id.dim)
    View dimView;
    @ViewById(R.id.circle_progress)
    CircleProgress progressView;
    int progress;

    public RowImageAddPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.toString();
    }

    public RowImageAddPost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.toString();
    }

    /**
     * Status -1 means uploading and shows the ring at the given value. 1 means done and hides the
     * ring, retry icon and dim overlay. 0 means failed and shows retry and dim. Any other value
     * only hides the retry icon.
     */
    private void updateProgress(int status, int progress) {
        if(status==-1) {
            retryView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(progress);
        } else if(status==1) {
            retryView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            progressView.setProgress(100);
            dimView.setVisibility(View.GONE);
        } else if(status==0) {
            retryView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            dimView.setVisibility(View.VISIBLE);
        } else {
            retryView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void UpdateStatus(UploadProgressEvent event) {
        // Events for other paths are ignored.
        if(path.equalsIgnoreCase(event.path)) {
            progress = event.progress;
            updateProgress(event.status, progress);
        }
    }


    @Override public void bind(Object o, int position) {
        bindImage((String) o);
    }

    public void bindImage(final String path) {
        this.path=path;

        String Uripath=path;

        if(!Uripath.startsWith("http://") && !Uripath.startsWith("https://") ) {
            Uripath="file://" + Uripath;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(Uripath))
                .setResizeOptions(new ResizeOptions(300, 300))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController())
                        .setImageRequest(request)
                        .build();
        imageView.setController(controller);

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the row is attached; it is paired with the unregister call
        // at 492.
        EventBusHelper.register(this);
        // The parent must be a View whose tag is a BaseTopicAddActivity or null. Any other tag
        // type throws ClassCastException.
        BaseTopicAddActivity addActivity=(BaseTopicAddActivity)((View) this.getParent()).getTag();
        if(addActivity!=null) {
            // Pairs the activity's current status with the last progress value the row received
            // from an event.
            updateProgress(addActivity.getImageStatus(path), progress);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }
}
