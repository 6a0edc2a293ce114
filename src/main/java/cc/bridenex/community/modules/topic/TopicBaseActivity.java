/*
 * Abstract activity behind the topic screen. onInitViews wires up the header view, the menu dialog
 * and the comment list, then calls loadTopic. When the topic arrives, the header is bound and the
 * list starts from its last page. Pages arrive through CommentPageLoader, which also writes every
 * page into Realm so that loadFromCache can serve it. The selected comment and the
 * firstCommentPage/loadingPrevious pair are the shared state. The event-bus handlers keep the list
 * data and the header in step with comments and topics changed elsewhere, and every action-bar
 * handler ends by clearing the selection.
 */
package cc.bridenex.community.modules.topic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.Toast;

import app.comments.ui.BaseCommentDialog;
import app.comments.ui.CommentEditDialog;
import app.ui.BaseActivity;
import app.util.AppUtils;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.controllers.UsersController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TDevice;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.CommentEvent;
import cc.bridenex.community.modules.app.CommentDeletedEvent;
import cc.bridenex.community.modules.app.CommentSelectedEvent;
import cc.bridenex.community.modules.app.TopicChangedEvent;
import cc.bridenex.community.modules.app.TopicEvent;
import cc.bridenex.community.modules.app.GoToLastPageEvent;
import cc.bridenex.community.modules.user.DeviceInfoView;
import cc.bridenex.community.modules.user.UserSession;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Topic details: the topic (TopicDetailsView header) above its comments, newest page first, with
 * older pages added on top when the list is scrolled to its start. The owner and admins get the
 * topic menu (edit, delete or hide, close or open); a long press on a comment opens its action
 * bar (copy, reply, share, edit, delete, ban, device).
 */
public abstract class TopicBaseActivity extends BaseActivity {

    /**
     * Id of the shown topic; it keys the cached requests and the comment pages, and decides which
     * incoming events apply to this screen.
     */
    Long topicId;
    /**
     * When above zero, the comment request asks for the page holding this comment; it is reset to
     * 0 once that page has loaded.
     */
    long mFromCommentID;
    boolean isNotificationclick;

    TTopic topic;
    TopicDetailsView topicBinder;
    Dialog menuDialog;
    ListView menuList;
    TComment selectedComment;
    /**
     * The first comments page shown; pages before it are added on top.
     */
    int firstCommentPage = 1;
    /**
     * Raised while an earlier page is being fetched, so further scrolling at the top cannot
     * request it again; it is lowered in onRequestFinish.
     */
    boolean loadingPrevious;

    View commentActionBar;
    TextSwitcher writingSwitcher;
    View bnUserGroup;
    View commentDeleteGroup;
    View deviceGroup;
    View notFoundView;
    InversWebRecyclerView webList;
    FloatingActionButton lastPageFab;
    View progressView;
    View noConnectionView;
    ProgressBar followProgress;
    ProgressBar favProgress;
    ImageButton menuButton;
    ImageView fave;
    ImageView follow;
    /**
     * The listeners of the favourite requests show their progress as progressBar, those of the
     * follow requests hide it as loadingBar.
     */
    View progressBar;
    View loadingBar;

    @Override
    public boolean usesSpiceService() {
        return true;
    }

    @Override
    protected void onInitViews() {
        progressBar = favProgress;
        loadingBar = followProgress;
        // The menu and the comment bar stay hidden until a topic has loaded and refreshViews or a
        // comment selection decides who sees them.
        menuButton.setVisibility(View.GONE);
        findViewById(R.id.menuFlWord).setVisibility(View.GONE);
        commentActionBar.setVisibility(View.GONE);
        menuList = new ListView(this);
        menuList.setOnItemClickListener(new TopicMenuClickListener(this));
        menuDialog = new Dialog(this);
        menuDialog.setContentView(menuList);

        // The header sits above the comments in the list and is shown only once a topic is bound
        // to it.
        topicBinder = (TopicDetailsView) View.inflate(this, R.layout.topic_details_header, null);
        topicBinder.setVisibility(View.GONE);
        webList.setRowItemResId(R.layout.row_comment);
        webList.addHeader(topicBinder);
        webList.setIsItemLoadMore(true);
        webList.setPageIndependent(true);
        webList.setIsNetworkFirst(true);
        webList.setLoadLastIfSwipe(true);
        webList.setEmptyMsge("0");
        // CommentPageLoader answers both network page requests and cached page reads for this
        // list.
        webList.setRequestHandler(new CommentPageLoader(webList));
        webList.create();
        webList.getmRecyclerView().addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                // at the start of the list the page before the first one shown is added on top
                if (dy < 0 && firstCommentPage > 1 && !loadingPrevious && !recyclerView.canScrollVertically(-1)) {
                    // The flag goes up before the request, so scroll events during the fetch are
                    // ignored; for example, with firstCommentPage at 3, this loads page 2, and the
                    // next scroll to the top after it finishes loads page 1.
                    loadingPrevious = true;
                    firstCommentPage--;
                    webList.loadPageToPrevious(firstCommentPage);
                }
            }
        });
        // The topic is requested last, once the header and list it fills are set up.
        loadTopic();
    }

    /**
     * Loads the topic (counting a view), then its comments.
     */
    void loadTopic() {
        ApiParam.Builder builder = ApiParam.Builder().topicId(topicId).setSeen();
        // The request's cache key is built from TOPIC and the topic id, so each topic is cached on
        // its own.
        ApiClientFactory.create(TopicController.class).getTopic(getSpiceManager(), AppUtils.concat("TOPIC", topicId), builder.getParams(), new BaseRequestListener() {
            @Override
            public void onRequestStart() {
                // Each attempt starts by clearing the not-found and no-connection states left by
                // an earlier try.
                progressView.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
                noConnectionView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFinish() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // A failure leaves only the no-connection view showing, because the progress is
                // hidden in onRequestFinish.
                ErrorHandler.handle(e, null);
                noConnectionView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                // A response that is not accepted and one with no first object both end as not
                // found.
                TTopic loaded = BaseResponse.checkResponse(response, true, TopicBaseActivity.this) ? (TTopic) AppUtils.getFirstObject(response) : null;
                if (loaded == null) {
                    notFoundView.setVisibility(View.VISIBLE);
                    return;
                }
                // The field must be set before showTopic, because refreshViews reads this.topic
                // rather than the argument.
                topic = loaded;
                showTopic(loaded);
                // Comments load only after the topic, starting from the newest page.
                webList.loadFromLast();
                // Posted on the event bus so that other subscribers can refresh their copy of this
                // topic.
                new TopicChangedEvent().post();
            }
        });
    }

    /**
     * Shows the topic and its images, and the buttons that follow its state.
     */
    public void showTopic(TTopic topic) {
        topicBinder.setVisibility(View.VISIBLE);
        topicBinder.bindTopic(topic);
        LinearLayout imagesView = topicBinder.findViewById(R.id.topicImages);
        // Thumbnails from an earlier bind are removed first, because showTopic runs again after
        // each edit event.
        imagesView.removeAllViews();
        final ArrayList<String> imageUrls = new ArrayList<>();
        // A topic with no resources shows no thumbnails.
        if (topic.resources != null) {
            for (TResource resource : topic.resources) {
                imageUrls.add(resource.getImage());
            }
        }
        // Each thumbnail is 80dp square, converted to pixels for this screen; at a density of 3
        // that is 240 px, with an end margin of a tenth, 24 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        for (final String url : imageUrls) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size / 10);
            imagesView.addView(imageView, params);
            imageView.setImageURI(Uri.parse(url));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each thumbnail opens the gallery with the full list of URLs and its own URL
                    // as the starting image.
                    new GallerySlider_.IntentBuilder_(TopicBaseActivity.this).imageUrls(imageUrls).selectedUrl(url).start();
                }
            });
        }
        refreshViews();
    }

    /**
     * Favourite and follow marks, the menu (owner or admin), its labels, and the comment button
     * (open topics only).
     */
    public void refreshViews() {
        // Any favourite or follow progress is hidden, since the marks below now show the topic's
        // state.
        favProgress.setVisibility(View.GONE);
        followProgress.setVisibility(View.GONE);
        fave.setSelected(topic.hasFavorite());
        // The tint follows the mark's state: one colour when set, another when not.
        fave.setColorFilter(topic.hasFavorite() ? 0xFFED4166 : 0xAAAAAAAA, PorterDuff.Mode.SRC_IN);
        follow.setSelected(topic.hasFollow());
        follow.setColorFilter(topic.hasFollow() ? 0xFFED4166 : 0xAAAAAAAA, PorterDuff.Mode.SRC_IN);
        // Ownership needs a logged-in user whose id equals the topic's user id; admins see the
        // menu as well.
        boolean owner = UserSession.isLoggedIn() && UserSession.currentUserId() == topic.getFk_i_user_id();
        menuButton.setVisibility(owner || UserSession.isAdmin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.menuFlWord).setVisibility(menuButton.getVisibility());
        // The second item differs for the owner and an admin, and the third differs for status 1
        // and any other status, so the labels are rebuilt on every refresh.
        String[] items = {"تعديل الموضوع", owner ? "حذف الموضوع" : "إخفاء الموضوع",
                topic.getI_status() == 1 ? "منع التعليقات" : "السماح بالتعليقات"};
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        // The new-comment button shows only while the topic's status is 1.
        findViewById(R.id.fab).setVisibility(topic.getI_status() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A new comment (login needed).
     */
    public void onFabClick() {
        // The dialog opens only when requireLogin returns false and the topic has already loaded.
        if (!UserSession.requireLogin(this) && topic != null) {
            openCommentDialog(null, null);
        }
    }

    /**
     * The comment dialog: a new comment (starting with text, if any), or the edit of a comment.
     */
    void openCommentDialog(String text, TComment edited) {
        BaseCommentDialog dialog = new CommentEditDialog.CommentDialogBuilder().build();
        dialog.setListener(getDialogListener());
        dialog.setTopicId(topicId);
        // In edit mode, the comment's own text replaces any text passed in.
        if (edited != null) {
            dialog.setEditMode(true);
            dialog.setCommentId(edited.pk_i_id);
            text = edited.s_details;
        }
        // A null text leaves the dialog empty, as for a plain new comment.
        if (text != null) {
            dialog.setCommentText(text);
        }
        dialog.setStyle(1, 0);
        dialog.show(getSupportFragmentManager(), "comment");
    }

    /**
     * Goes to the newest comments.
     */
    public void onLastPageClick() {
        webList.loadFromLast();
    }

    public void onCloseClick() {
        // Every action handler calls this to end its action, so the selection never outlives the
        // bar.
        selectedComment = null;
        commentActionBar.setVisibility(View.GONE);
    }

    public void onCopyClick() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has its mentions turned into nicknames by commentText.
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", commentText()));
        Toast.makeText(this, R.string.ToastCopyMsg, Toast.LENGTH_SHORT).show();
        onCloseClick();
    }

    /**
     * A new comment that starts with a mention of the selected comment's owner.
     */
    public void onReplyClick() {
        if (!UserSession.requireLogin(this) && selectedComment != null) {
            TUser owner = selectedComment.getUser();
            // The nickname comes from the comment's user, or from getNickname by user id when the
            // comment carries no user.
            String nickname = owner != null ? owner.getS_nickname() : getNickname(selectedComment.getUserId());
            // The reply starts with a mention token; for example, user 7 with the nickname nick
            // gives "@[7:nick] ".
            openCommentDialog(AppUtils.newBuilder("@[").append(selectedComment.getUserId()).append(':').append(nickname).append("] ").toString(), null);
        }
        // The bar closes even when login was needed or nothing was selected.
        onCloseClick();
    }

    /**
     * Edits the selected comment (its owner or an admin).
     */
    public void onEditClick() {
        if (selectedComment != null) {
            openCommentDialog(null, selectedComment);
        }
        onCloseClick();
    }

    public void onShareClick() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The topic's title becomes the subject, or an empty subject if no topic has loaded.
        intent.putExtra(Intent.EXTRA_SUBJECT, topic != null ? topic.getS_title() : "");
        intent.putExtra(Intent.EXTRA_TEXT, commentText());
        startActivity(Intent.createChooser(intent, getString(R.string.ShareByTitle)));
        onCloseClick();
    }

    public void onBanUserClick() {
        if (selectedComment != null) {
            showBanDialog(selectedComment.getUserId());
        }
        onCloseClick();
    }

    public void onDeleteCommentClick() {
        if (selectedComment == null) {
            return;
        }
        // The id is captured now, because onCloseClick below clears selectedComment before the
        // user answers the dialog.
        final long commentId = selectedComment.pk_i_id;
        new AlertDialog.Builder(this).setMessage("هل تريدين حذف هذا التعليق؟")
                .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiClientFactory.create(ComentsController.class).deleteComment(getSpiceManager(), commentId, new BaseRequestListener() {
                            @Override
                            public void onRequestStart() {
                                showProgress("جاري الحذف..");
                            }

                            @Override
                            public void onRequestFinish() {
                                hideProgress();
                            }

                            @Override
                            public void onRequestFailure(SpiceException e) {
                                ErrorHandler.handle(e, null);
                            }

                            @Override
                            public void onRequestSuccess(Object o) {
                                if (BaseResponse.checkResponse((BaseResponse) o, true, TopicBaseActivity.this)) {
                                    // The row is removed through the event, in onCommentDeleted,
                                    // so that other subscribers hear about the deletion too.
                                    new CommentDeletedEvent(commentId).post();
                                }
                            }
                        });
                    }
                }).setNegativeButton("إلغاء", new DismissClickListener(this)).show();
        // The bar closes as soon as the confirmation opens, not after it is answered.
        onCloseClick();
    }

    /**
     * The devices of the selected comment's owner (admins).
     */
    public void onDeviceClick() {
        if (selectedComment == null) {
            return;
        }
        // The user and id are read before onCloseClick clears the selection.
        final long userId = selectedComment.getUserId();
        final TUser owner = selectedComment.getUser();
        onCloseClick();
        showProgress("جاري التحميل..");
        ApiClientFactory.create(UsersController.class).getUserDevice(getSpiceManager(), ApiParam.Builder().userID(userId).getParams(), new BaseRequestListener() {
            @Override
            public void onRequestFinish() {
                hideProgress();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                ErrorHandler.handle(e, null);
            }

            @Override
            public void onRequestSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                if (BaseResponse.checkResponse(response, true, TopicBaseActivity.this)) {
                    TDevice device = (TDevice) AppUtils.getFirstObject(response);
                    // A successful response with no device record gets a toast instead of the
                    // dialog.
                    if (device == null) {
                        Toast.makeText(TopicBaseActivity.this, "المعلومات غير متوفرة بعد", Toast.LENGTH_LONG).show();
                        return;
                    }
                    DeviceInfoView infoView = (DeviceInfoView) View.inflate(TopicBaseActivity.this, R.layout.view_device_info, null);
                    infoView.bindInfo(owner, device);
                    new AlertDialog.Builder(TopicBaseActivity.this).setView(infoView).setPositiveButton("موافق", null).show();
                }
            }
        });
    }

    /**
     * Returns the selected comment's text, with Mention.format given a resolver that maps each
     * mentioned id to a nickname; it is empty when nothing is selected.
     */
    String commentText() {
        return selectedComment == null ? "" : Mention.format(selectedComment.s_details, new Mention.MentionResolver() {
            @Override
            public String resolveMention(long id) {
                return getNickname(id);
            }
        }).toString();
    }

    /**
     * A long press on a comment: its action bar, with delete for its owner and admins, ban and
     * device for admins.
     */
    @Subscribe
    public void onCommentSelected(CommentSelectedEvent event) {
        // The selection is cleared first, so an id that is no longer in the list leaves nothing
        // selected and returns before the bar is shown.
        selectedComment = null;
        // The list is searched by comment id, and items that are not comments are skipped.
        for (Object item : webList.getData()) {
            if (item instanceof TComment && ((TComment) item).pk_i_id == event.itemId) {
                selectedComment = (TComment) item;
            }
        }
        if (selectedComment == null) {
            return;
        }
        // Edit follows the same rule as delete, and ban is hidden on an admin's own comment.
        boolean own = UserSession.isLoggedIn() && selectedComment.getUserId() == UserSession.currentUserId();
        commentDeleteGroup.setVisibility(own || UserSession.isAdmin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit).setVisibility(own || UserSession.isAdmin() ? View.VISIBLE : View.GONE);
        bnUserGroup.setVisibility(!own && UserSession.isAdmin() ? View.VISIBLE : View.GONE);
        deviceGroup.setVisibility(UserSession.isAdmin() ? View.VISIBLE : View.GONE);
        commentActionBar.setVisibility(View.VISIBLE);
    }

    /**
     * A comment of this topic was added or edited.
     */
    @Subscribe
    public void onComment(CommentEvent event) {
        // Events for other topics, or events whose comment has no topic id, are ignored.
        if (event.comment == null || event.comment.fk_i_topic_id == null || !event.comment.fk_i_topic_id.equals(topicId)) {
            return;
        }
        List data = webList.getData();
        // indexOf uses TComment's equals: a match replaces the existing row, otherwise the comment
        // is appended at the end of the list.
        int index = data.indexOf(event.comment);
        if (index >= 0) {
            data.set(index, event.comment);
        } else {
            data.add(event.comment);
        }
        webList.getCycleAdapter().notifyDataSetChanged();
    }

    @Subscribe
    public void onGoToEnd(GoToLastPageEvent event) {
        // Only events for this topic move the list to its newest page.
        if (topicId != null && event.topicId == topicId) {
            webList.loadFromLast();
        }
    }

    /**
     * A comment was deleted.
     */
    @Subscribe
    public void onCommentDeleted(CommentDeletedEvent event) {
        List data = webList.getData();
        // The loop runs backwards, so removing an item does not shift the items still to be
        // checked.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i) instanceof TComment && ((TComment) data.get(i)).pk_i_id == event.itemId) {
                data.remove(i);
            }
        }
        webList.getCycleAdapter().notifyDataSetChanged();
    }

    /**
     * The topic was edited.
     */
    @Subscribe
    public void onTopicEdited(TopicEvent event) {
        // Events for other topics are ignored; the field is replaced before showTopic, because
        // refreshViews reads it.
        if (event.topic != null && topicId != null && event.topic.getPk_i_id() == topicId) {
            topic = event.topic;
            showTopic(topic);
        }
    }

    /**
     * Pages of the topic's comments (oldest first in a page); page -1 is the last page, or with
     * mFromCommentID the page holding that comment.
     */
    class CommentPageLoader extends InversWebRecyclerView.PageRequestListener {
        /**
         * requestedPage is the page asked for in the last requestPage call; loadedPage is the
         * current page the server reported, or 0 when it gave none.
         */
        int requestedPage;
        int loadedPage;

        CommentPageLoader(InversWebRecyclerView list) {
            // An inner class of the list type, so it is constructed on the given list instance.
            list.super();
        }

        @Override
        public void requestPage(int page, int pageSize) {
            requestedPage = page;
            // Every page request carries the topic and, until the target page has loaded, the
            // comment to start from.
            ApiParam.Builder builder = ApiParam.Builder().pageNumber(page).pageSize(pageSize).topicId(topicId);
            if (mFromCommentID > 0) {
                builder.commentId(mFromCommentID);
            }
            // The cache key is built from COMMENTS, the topic id, an underscore and the page, so
            // each page of each topic is cached separately.
            ApiClientFactory.create(ComentsController.class).commentList(AppUtils.newBuilder("COMMENTS").append(topicId).append('_').append(page).toString(),
                    getSpiceManager(), builder.getParams(), this);
        }

        @Override
        public void onRequestSuccess(Object result) {
            super.onRequestSuccess(result);
            // Reset on every response, so a page without pagination cannot leave an older number
            // behind.
            loadedPage = 0;
            if (result instanceof BaseResponse && ((BaseResponse) result).mPagination != null) {
                loadedPage = ((BaseResponse) result).mPagination.i_current_page;
            }
            // kept for loadFromCache and for the comment editor, which finds an edited comment's image there
            if (result instanceof BaseResponse && ((BaseResponse) result).getObjects() != null) {
                final List received = ((BaseResponse) result).getObjects();
                RealmHelper.executeTransaction(new io.realm.Realm.Transaction() {
                    @Override
                    public void execute(io.realm.Realm realm) {
                        realm.copyToRealmOrUpdate(received);
                    }
                });
            }
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            // Lowered on success and failure alike, so a failed earlier page does not block later
            // scrolling.
            loadingPrevious = false;
            // A request for page 1, or for the last page (-1), fixes which page sits at the top;
            // for example, a last-page request answered as page 5 sets firstCommentPage to 5, so
            // scrolling up then loads 4, 3, 2 and 1.
            if (requestedPage <= 1 && loadedPage > 0) {
                firstCommentPage = loadedPage;
            }
            // A full page means the next page number comes after it: with a page size of 20 and 20
            // comments from page 4, the current page is set to 5, and with fewer comments it stays
            // at 4.
            if (mFromCommentID > 0 && loadedPage > 0) {
                // the list goes on from the page holding the comment, which is shown
                webList.setCurrentPage(webList.getDataCount() == webList.mPageSize ? loadedPage + 1 : loadedPage);
                List data = webList.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (((TComment) data.get(i)).pk_i_id == mFromCommentID) {
                        // The position is offset by one for the header view at the top of the
                        // list.
                        webList.getmRecyclerView().scrollToPosition(i + 1);
                    }
                }
                // Cleared so that later requests are plain page requests.
                mFromCommentID = 0;
            }
        }

        @Override
        public List loadFromCache(int page, int pageSize) {
            // Returns this topic's cached comments in creation order, cut into the requested page;
            // page 0 or the last page (-1) returns null instead.
            return page < 1 ? null : RealmHelper.paginate(RealmHelper.realm.where(TComment.class).equalTo("fk_i_topic_id", topicId).sort("dt_created_date").findAll(), page, pageSize);
        }

        @Override
        public void onPageLoaded(int page, int pageSize) {
        }
    }
}
