/*
 * Holds the common JSON envelope that fastjson fills for each API reply: a status block, optional
 * pagination, mentioned users and one list of result items. The item list arrives under a
 * different JSON key for each endpoint. Each annotated setter routes its key into the same objects
 * field, so getObjects works whatever the source key. checkResponse reads the status block to
 * decide success and to trigger code handling, and getCurrentTotlatPages exposes the page count
 * through Paginated.
 */
package cc.bridenex.community.api.response;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.db.tables.TMentionUser;

import com.mellevia.ReadyRecycle.Paginated;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import cc.bridenex.rosycalc.app.BaseApplication;

public class BaseResponse<T> implements Paginated {

    @JSONField(name = "status")
    public StatusResponse mResponseStatus;

    @JSONField(name = "pagination")
    public Pagination mPagination;

    @JSONField(name = "mentioned_users")
    public List<TMentionUser> mMentionUser;

    /**
     * Shared target of every keyed setter below; if a reply held two of those keys, the one set
     * last would win. It stays null when none is present.
     */
    private List<T> objects;

    /**
     * Returns true only when a status block exists and its success flag is set. When a status
     * exists, its code handler (when it has a code) runs on both paths and no toast is shown here.
     * The toast covers only a null response (111) or a missing status (222), and only when
     * isShowToast is true.
     */
    public static boolean checkResponse(BaseResponse BaseResponse, boolean isShowToast, Context context) {
        // Assigned only on the two branches that have no status; both status branches return
        // before the toast.
        String message;
        if (BaseResponse != null && BaseResponse.mResponseStatus != null) {
            if (BaseResponse.mResponseStatus.getStatus()) {
                if (BaseResponse.mResponseStatus.getCode() != null)
                    BaseResponse.mResponseStatus.getCode().handleCode(BaseResponse.mResponseStatus.getMessage(), context, BaseResponse.mResponseStatus.getUrl());
                return true;
            } else {
                if (BaseResponse.mResponseStatus.getCode() != null)
                    BaseResponse.mResponseStatus.getCode().handleCode(BaseResponse.mResponseStatus.getMessage(), context, BaseResponse.mResponseStatus.getUrl());
                return false;
            }
        } else if (BaseResponse == null) {
            // A null response and a response without a status get different ErrorHandler messages,
            // so the toast tells the two cases apart.
            message = ErrorHandler.getMessage(ErrorHandler.NULL_RESPONSE);
        } else {
            message = ErrorHandler.getMessage(ErrorHandler.NULL_STATUS);
        }

        if (isShowToast && !TextUtils.isEmpty(message)) {
            // Uses the application context, so the context argument plays no part in the toast.
            Toast.makeText(BaseApplication.appContext, message, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    @Override
    public int getCurrentTotlatPages() {
        // Missing pagination reports 0 total pages instead of failing.
        if (mPagination != null) {
            return mPagination.i_total_pages;
        } else {
            return 0;
        }
    }

    public List<T> getObjects() {
        return objects;
    }

    /**
     * The setters below differ only in their JSON key; a category list and a user list, for
     * example, both land in objects.
     */
    @JSONField(name = "category")
    public void setCategories(List<T> list) {
        this.objects = list;
    }

    @JSONField(name = "comment")
    public void setComment(List<T> list) {
        this.objects = list;
    }

    @JSONField(name = "country")
    public void setCountry(List<T> list) {
        this.objects = list;
    }

    @JSONField(name = "notification")
    public void setNotification(List<T> list) {
        this.objects = list;
    }

    @JSONField(name = "resource")
    public void setResource(List<T> list) {
        this.objects = list;
    }


    @JSONField(name = "topic")
    public void setTopics(List<T> list) {
        this.objects = list;
    }

    @JSONField(name = "userdevice")
    public void setUserDevice(List<T> list) {
        this.objects = list;
    }

    @JSONField(name = "user")
    public void setUsers(List<T> list) {
        this.objects = list;
    }


}
