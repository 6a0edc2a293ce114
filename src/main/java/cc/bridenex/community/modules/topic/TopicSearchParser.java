/*
 * Turns the text of a topic search reply into the suggestion list of an autocomplete view. The
 * JSON is read as a BaseResponse of TTopic, and its objects become the suggestions.
 */
package cc.bridenex.community.modules.topic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TTopic;

import com.mobisys.android.autocompleteview.AutoCompleteView;

import java.util.ArrayList;

class TopicSearchParser implements AutoCompleteView.AutoCompleteResponseParser {
    TopicSearchParser(BaseTopicAddActivity activity) {
    }

    /**
     * Parses raw response text into topics. Any parse error is logged and gives an empty list, so
     * no suggestions appear. A null objects list is returned as is.
     */
    @Override
    public ArrayList<? extends Object> parseAutoCompleteResponse(String response) {
        try {
            // The anonymous TypeReference keeps the full generic type at runtime, so fastjson
            // builds each object as a TTopic. The raw cast lets that list be returned as the
            // wildcard type.
            return (ArrayList) JSON.parseObject(response, new TypeReference<BaseResponse<TTopic>>() {
            }).getObjects();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
