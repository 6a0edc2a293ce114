/*
 * Builds the form for a new topic, an admin ticket, or an edit of topic topicId, and sends it
 * through TopicController. onInitViews fills the category spinner from Realm behind a placeholder
 * at index 0, wires the mention suggestions and the image strip, and in edit mode preloads the
 * stored topic. Images pass through onActivityResult, addImage and setImageStatus, which record
 * each path's upload state in imageStatus and post UploadProgressEvent for the rows. submit
 * refuses to send while any state is -1. Uploads and the topic both carry groupId as tempResId,
 * and SubmitListener stores the returned topic and announces it.
 */
package cc.bridenex.community.modules.topic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.BaseActivity;
import app.util.AppUtils;
import cc.bridenex.community.api.ApiConfig;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.api.response.ErrorClass;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.db.tables.User;
import cc.bridenex.community.modules.app.UploadProgressEvent;
import cc.bridenex.community.modules.app.TopicChangedEvent;
import cc.bridenex.community.modules.app.TopicEvent;
import cc.bridenex.community.utils.Mention;
import cc.bridenex.rosycalc.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mellevia.Helpers.ApiClientFactory;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.Utils.FileMimeUtils;
import com.mellevia.recycleview.ReadyListView;
import com.mellevia.robospice.listener.BaseRequestListener;
import com.mobisys.android.autocompleteview.AutoCompleteView;
import com.octo.android.robospice.persistence.exception.SpiceException;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;

import retrofit.mime.TypedFile;

/**
 * Adds a topic, or a ticket to the admins (isTicketType), or edits the topic topicId. The title
 * suggests existing topics, the details suggest users after "@", and each picked or photographed
 * image is uploaded at once under this screen's group id, which the topic then takes.
 */
public abstract class BaseTopicAddActivity extends BaseActivity implements QueryTokenReceiver {

    /**
     * Name of the only suggestion bucket. onQueryReceived announces it and refreshOnUiThread
     * delivers results under it, so the two must match.
     */
    static final String MENTION_BUCKET = "users";

    TextView titleView;
    AutoCompleteView titleEdit;
    MaterialSpinner catSpinner;
    NestedScrollView scrollView;
    AutoCompleteView userDest;
    RichEditorView detailsEditor;
    Button sendButton;
    View ticketGroup;
    ReadyListView recyclerView;

    /**
     * Null for a new topic. When set, the screen is in edit mode: it changes the title, preloads
     * the fields and sends editTopic instead of addTopic.
     */
    Long topicId;
    boolean isTicketType;
    /**
     * Read only in submit and only for tickets. When it is null, the ticket goes out without a
     * user id.
     */
    TUser selectedUser;

    /**
     * Unmanaged copies of the selectable categories in spinner order. Each sits one index below
     * its spinner position because of the placeholder.
     */
    List<TCategory> categories = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    /**
     * Upload state of each image path: -1 uploading, 1 done, 0 failed.
     */
    Map<String, Integer> imageStatus = new HashMap<>();
    /**
     * Fixed for the life of this screen, so every upload and the final topic share one id.
     */
    String groupId = UUID.randomUUID().toString();
    /**
     * Set by CameraRequestHandler just before the camera starts, and read when request 2 returns.
     */
    File cameraFile;
    /**
     * The latest @ token. Lookup answers for other words are compared against it and dropped.
     */
    QueryToken mentionQuery;
    List<User> mentionSuggestions = new ArrayList<>();

    @Override
    public boolean usesSpiceService() {
        return true;
    }

    @Override
    protected void onInitViews() {
        // Base URL shared by the user and topic autocomplete endpoints below.
        String api = new ApiConfig().getUrlPath();
        RealmResults<TCategory> found = RealmHelper.realm.where(TCategory.class)
                .equalTo("b_enabled", true)
                .equalTo("b_selectable", true)
                .greaterThan("pk_id", 0)
                .sort("i_order", Sort.ASCENDING)
                .findAll();
        // copyFromRealm yields detached objects, so the list can be read later without depending
        // on the live query.
        categories = RealmHelper.realm.copyFromRealm(found);
        List<String> names = new ArrayList<>();
        // Placeholder at index 0. submit treats index 0 as no category, and category i sits at
        // spinner index i + 1.
        names.add("اختاري القسم");
        for (TCategory category : categories) {
            names.add(category.getS_name());
        }
        catSpinner.setItems(names);

        detailsEditor.setQueryTokenReceiver(this);
        detailsEditor.setSuggestionsListBuilder(new UserSuggestionProvider(this));
        detailsEditor.setHint("التفاصيل");

        // A horizontal strip over the images list. Swipe refresh and load-more are off, and the
        // page loader is hidden, since the data is local.
        recyclerView.setLayOutManagetType(ReadyListView.LayoutType.LINEAR, 0, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.disableSwipeToRefresh();
        recyclerView.setIsItemLoadMore(false);
        recyclerView.setRowItemResId(R.layout.row_image_add_post);
        recyclerView.setEmptyMsge("0");
        recyclerView.setData(images);
        recyclerView.create();
        recyclerView.hidePageLoadProgress();
        // RowImageAddPost reads this screen from its parent's tag
        recyclerView.getmRecyclerView().setTag(this);

        // Ticket mode hides the category, which submit then does not require. It also shows a user
        // field that searches users/index by keyword and parses the answer with parseUsers.
        if (isTicketType) {
            titleView.setText("راسلي الإدارة");
            ticketGroup.setVisibility(View.VISIBLE);
            catSpinner.setVisibility(View.GONE);
            userDest.setAutocompleteUrl(api + "users/index?s_keyword=");
            userDest.setRowLayout(R.layout.cell_suggetions);
            userDest.setItemBinder(new UserSuggestionBinder(this));
            userDest.setParser(new AutoCompleteView.AutoCompleteResponseParser() {
                @Override
                public ArrayList<? extends Object> parseAutoCompleteResponse(String response) {
                    return parseUsers(response);
                }
            });
            userDest.setSelectionListener(new UserSelectListener(this));
        }
        if (topicId != null) {
            titleView.setText("تعديل الموضوع");
            TTopic topic = RealmHelper.realm.where(TTopic.class).equalTo("pk_i_id", topicId).findFirst();
            if (topic != null) {
                titleEdit.setText(topic.getS_title());
                // The stored mention markup is turned back into spans, so that serializing it
                // again on submit reproduces it.
                detailsEditor.setText(toEditorText(topic.getS_details()));
                // There is no break, so the last matching id wins. A category that is no longer
                // selectable matches nothing and leaves the placeholder, so the user must pick
                // again.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getPk_id() == topic.fk_i_category_id) {
                        catSpinner.setSelectedIndex(i + 1);
                    }
                }
                if (topic.resources != null) {
                    for (TResource resource : topic.resources) {
                        // Existing images are marked uploaded (1), so they never hold up submit.
                        images.add(resource.getImage());
                        imageStatus.put(resource.getImage(), 1);
                    }
                }
            }
        } else if (!isTicketType) {
            // the title suggests topics that already exist; picking one opens it
            titleEdit.setAutocompleteUrl(api + "topics/index?s_keyword=");
            titleEdit.setRowLayout(R.layout.cell_suggetions);
            titleEdit.setItemBinder(new TopicItemBinder(this));
            titleEdit.setParser(new TopicSearchParser(this));
            titleEdit.setSelectionListener(new TopicSelectListener(this));
        }
        // Hides the strip when the topic had no images, or scrolls to the last preloaded one.
        onAdapterChanged();
    }

    /**
     * The markup as editor text: each mention becomes a mention span that serializes back to it.
     */
    CharSequence toEditorText(String details) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        // Null details give empty text, so the editor simply opens empty.
        if (details == null) {
            return out;
        }
        // group(1) is parsed as the user id and group(2) is the shown name. Text between matches
        // is copied unchanged.
        Matcher matcher = Mention.PATTERN.matcher(details);
        int last = 0;
        while (matcher.find()) {
            out.append(details, last, matcher.start());
            int start = out.length();
            out.append(matcher.group(2));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the name outside the
            // mention.
            out.setSpan(new MentionSpan(new User(matcher.group(2), Long.parseLong(matcher.group(1)), null)),
                    start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Appends the text after the last mention. For example, "hi ", one mention of N, then "!"
        // gives "hi N!" with the span over N only.
        out.append(details, last, details.length());
        return out;
    }

    /**
     * Any parse error, or a response without objects, gives an empty list rather than null, so
     * callers can iterate the result directly.
     */
    static ArrayList<TUser> parseUsers(String response) {
        try {
            List<TUser> users = JSON.parseObject(response, new TypeReference<BaseResponse<TUser>>() {
            }).getObjects();
            return users == null ? new ArrayList<TUser>() : new ArrayList<>(users);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * "@" and a word in the details: users whose nickname holds the word are looked up.
     */
    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        // Stored before the lookup, so loadInBackground can tell whether its answer is still
        // wanted.
        mentionQuery = queryToken;
        loadInBackground(Collections.singleton(queryToken.getKeywords()));
        // The editor then waits for suggestions in this bucket; they are handed over later by
        // refreshOnUiThread.
        return Collections.singletonList(MENTION_BUCKET);
    }

    /**
     * Looks the users up on the server (off the main thread), then shows them.
     */
    protected void loadInBackground(Set<String> parsedTokens) {
        List<User> found = new ArrayList<>();
        for (String token : parsedTokens) {
            try {
                // The keyword is URL-encoded, so spaces and non-ASCII letters survive in the query
                // string.
                HttpURLConnection connection = (HttpURLConnection) new URL(new ApiConfig().getUrlPath()
                        + "users/index?s_keyword=" + Uri.encode(token)).openConnection();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The whole body is read in 4 KB chunks, and the connection is disconnected even
                // when reading fails.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        body.write(buffer, 0, read);
                    }
                } finally {
                    connection.disconnect();
                }
                // Each TUser becomes a mention User made of its nickname, id and icon.
                for (TUser user : parseUsers(body.toString("UTF-8"))) {
                    found.add(new User(user.getS_nickname(), user.getPk_i_id(), user.getImgIcon()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // an answer to an earlier word than the one being typed is dropped
        QueryToken query = mentionQuery;
        if (query != null && parsedTokens.contains(query.getKeywords())) {
            mentionSuggestions = found;
            refreshOnUiThread();
        }
    }

    protected void refreshOnUiThread() {
        // Nothing is delivered before the first @ token has been received.
        if (mentionQuery != null) {
            detailsEditor.onReceiveSuggestionsResult(new SuggestionsResult(mentionQuery, mentionSuggestions), MENTION_BUCKET);
        }
    }

    /**
     * The image strip shows only when it has images, scrolled to the newest.
     */
    void onAdapterChanged() {
        recyclerView.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        if (!images.isEmpty()) {
            // With 3 images, for example, it scrolls to position 2, the newest.
            recyclerView.getmRecyclerView().scrollToPosition(images.size() - 1);
        }
    }

    /**
     * -1 while uploading, 1 when uploaded (the topic's own images too), 0 when it failed.
     */
    public int getImageStatus(String path) {
        Integer status = imageStatus.get(path);
        // A path with no recorded state counts as uploaded, so only paths passed through
        // setImageStatus can block submit.
        return status == null ? 1 : status;
    }

    /**
     * Request 1 = an image picked from the gallery, 2 = the camera's photo in cameraFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A gallery result without a data URI is ignored.
        if (requestCode == 1 && data != null && data.getData() != null) {
            addImage(getPathFromUri(data.getData()));
        } else if (requestCode == 2 && cameraFile != null) {
            addImage(cameraFile.getAbsolutePath());
        }
    }

    /**
     * The file path of a picked image; content from a provider is copied into the cache folder.
     */
    String getPathFromUri(Uri uri) {
        // A URI that is not a content URI, such as a file URI, already carries a usable path and
        // is returned as is.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The extension follows the provider's MIME type, falling back to jpg when it is unknown;
        // image/png, for example, gives topic_<millis>.png.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(getCacheDir(), "topic_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Shows the image and uploads it under this screen's group id.
     */
    void addImage(final String path) {
        // The path is added and marked -1 before the upload starts, so the row shows it in
        // progress and submit waits for it.
        images.add(path);
        setImageStatus(path, -1, 0);
        // The strip is refreshed on the UI thread through NotifyAdapterRunnable.
        runOnUiThread(new NotifyAdapterRunnable(this));
        String mime = FileMimeUtils.getMimeType(path);
        // GIFs are sent unchanged. Any other image goes through FileMimeUtils.prepareImage, and
        // the file at the path it returns is sent.
        File file = "image/gif".equals(mime) ? new File(path) : new File(FileMimeUtils.prepareImage(path));
        // tempResId(groupId) ties this upload to the topic that submit later sends with the same
        // id.
        ApiParam.Builder builder = ApiParam.Builder()
                .imgFile(new TypedFile(mime, file))
                .imgName(file.getName())
                .tempResId(groupId);
        // The request key is "IMG" plus the path, so each image has its own key.
        ApiClientFactory.create(TopicController.class).uploadImage(getSpiceManager(), "IMG" + path, builder.getParams(), new BaseRequestListener() {
            @Override
            public void onRequestFailure(SpiceException e) {
                ErrorHandler.handle(e, null);
                // A failed upload is marked 0. It then no longer blocks submit, and its row can
                // show the failure.
                setImageStatus(path, 0, 0);
            }

            @Override
            public void onRequestSuccess(Object o) {
                // checkResponse decides success here; a rejected upload is marked 0, just like a
                // network failure.
                if (BaseResponse.checkResponse((BaseResponse) o, true, BaseTopicAddActivity.this)) {
                    setImageStatus(path, 1, 100);
                } else {
                    setImageStatus(path, 0, 0);
                }
            }
        });
    }

    /**
     * Keeps the state and tells the image's row (UploadProgressEvent: page = progress, pageSize =
     * status, title = path).
     */
    void setImageStatus(String path, int status, int progress) {
        // The state is stored before the event is posted, so getImageStatus already returns the
        // new state when the event goes out.
        imageStatus.put(path, status);
        new UploadProgressEvent(progress, status, path).post();
    }

    /**
     * Checks the fields and sends the topic (new or edited).
     */
    void submit() {
        // The rich editor's inner EditText is needed so field errors can be shown on it.
        EditText detailsInput = detailsEditor.findViewById(com.linkedin.android.spyglass.R.id.text_editor);
        String title = titleEdit.getText().toString().trim();
        // Mentions are serialized back into markup before trimming, so a details field holding
        // only spaces counts as empty.
        String details = Mention.serialize(detailsEditor).trim();
        // Old errors are cleared first. The checks then stop at the first failure, in order:
        // title, details, category, pending images.
        titleEdit.setError(null);
        detailsInput.setError(null);
        if (TextUtils.isEmpty(title)) {
            titleEdit.setError("الحقل مطلوب");
            return;
        }
        if (TextUtils.isEmpty(details)) {
            detailsInput.setError("الحقل مطلوب");
            return;
        }
        // Only normal topics need a category; index 0 is the placeholder.
        if (!isTicketType && catSpinner.getSelectedIndex() <= 0) {
            Toast.makeText(this, "الرجاء اختيار القسم", Toast.LENGTH_LONG).show();
            return;
        }
        // Any image still at -1 blocks sending; images that failed (0) do not.
        if (imageStatus.containsValue(-1)) {
            Toast.makeText(this, "الرجاء الانتظار حتى يكتمل رفع الصور", Toast.LENGTH_LONG).show();
            return;
        }
        ApiParam.Builder builder = ApiParam.Builder().topicTitle(title).topicDetails(details).tempResId(groupId);
        if (catSpinner.getSelectedIndex() > 0) {
            // The spinner index minus one skips the placeholder; index 3, for example, selects
            // categories.get(2).
            builder.catID(categories.get(catSpinner.getSelectedIndex() - 1).getPk_id());
        }
        if (isTicketType) {
            // b_ticket is the same ticket flag the list's USER_TICKET request sends.
            builder.ticket("b_ticket");
            if (selectedUser != null) {
                builder.userID(selectedUser.getPk_i_id());
            }
        }
        TopicController controller = ApiClientFactory.create(TopicController.class);
        if (topicId != null) {
            // The edit sends the topic id as text, under a request key built from "EDIT" and the
            // topic id.
            builder.iId(topicId + "");
            controller.editTopic(getSpiceManager(), AppUtils.concat("EDIT", topicId), builder.getParams(), new SubmitListener(detailsInput));
        } else {
            // A new topic's request key is "ADD" plus groupId, so it stays the same for the life
            // of this screen.
            controller.addTopic(getSpiceManager(), "ADD" + groupId, builder.getParams(), new SubmitListener(detailsInput));
        }
    }

    /**
     * The sent topic: stored, announced (TopicEvent, lists reloaded), a new one opened; field
     * errors go to their fields.
     */
    class SubmitListener extends BaseRequestListener {
        final EditText detailsInput;

        SubmitListener(EditText detailsInput) {
            this.detailsInput = detailsInput;
        }

        @Override
        public void onRequestStart() {
            showProgress("جاري الارسال...");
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
            BaseResponse response = (BaseResponse) o;
            if (BaseResponse.checkResponse(response, true, BaseTopicAddActivity.this)) {
                // A success that carries no topic object stops here, and the screen stays open.
                final TTopic topic = (TTopic) AppUtils.getFirstObject(response);
                if (topic == null) {
                    return;
                }
                RealmHelper.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // copyToRealmOrUpdate replaces the stored copy of an edited topic instead
                        // of adding a second one.
                        realm.copyToRealmOrUpdate(topic);
                    }
                });
                new TopicEvent(topic).post();
                // TopicChangedEvent makes every registered topic list reload.
                new TopicChangedEvent().post();
                // Only a new topic opens its details screen; an edit just closes this screen.
                if (topicId == null) {
                    new TopicDetailsLastActivity_.IntentBuilder_(BaseTopicAddActivity.this).withMItemId(topic.getPk_i_id()).start();
                }
                finish();
            } else if (response != null && response.mResponseStatus != null && response.mResponseStatus.errors != null) {
                Map<String, ErrorClass> errors = response.mResponseStatus.errors;
                if (errors.get("s_title") != null) {
                    titleEdit.setError(errors.get("s_title").getMessage());
                }
                if (errors.get("s_details") != null) {
                    detailsInput.setError(errors.get("s_details").getMessage());
                }
                if (errors.get("i_category_id") != null) {
                    Toast.makeText(BaseTopicAddActivity.this, errors.get("i_category_id").getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
