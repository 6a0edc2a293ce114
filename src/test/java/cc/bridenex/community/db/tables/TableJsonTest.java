/*
 * Checks that the table classes keep the server's JSON names and date format through fastjson.
 * TCountry is written and read back. A TCategory reply is read with its renamed fields and a
 * status code given by name. Times at noon are read without losing their hour.
 */
package cc.bridenex.community.db.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.api.response.StatusCodes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableJsonTest {

    @Test
    public void countryRoundTripsUnderItsJsonNames() throws Exception {
        TCountry country = new TCountry();
        country.setPk_id(20);
        country.setS_code("EG");
        country.setS_name("مصر");
        country.setS_phone_key("+20");
        country.setB_enabled(true);
        country.setDt_created_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-03-04 05:06:07"));

        // Serializing shows the names on the wire: the id goes out as pk_i_id, not under its Java
        // name pk_id.
        String json = JSON.toJSONString(country);
        JSONObject object = JSON.parseObject(json);
        assertEquals(20, object.getIntValue("pk_i_id"));
        assertFalse(object.containsKey("pk_id"));
        assertEquals("+20", object.getString("s_phone_key"));
        // Dates are written in yyyy-MM-dd HH:mm:ss, the same pattern used to parse the value
        // above.
        assertEquals("2020-03-04 05:06:07", object.getString("dt_created_date"));

        TCountry back = JSON.parseObject(json, TCountry.class);
        assertEquals(20, back.getPk_id());
        assertEquals("EG", back.getS_code());
        assertEquals("مصر", back.getS_name());
        assertEquals("+20", back.getS_phone_key());
        assertTrue(back.isB_enabled());
        // Equality includes the seconds; the format carries no milliseconds and the parsed date
        // has none.
        assertEquals(country.getDt_created_date(), back.getDt_created_date());
    }

    @Test
    public void categoryReadsItsRenamedFieldsAndTheStatusCodeByName() {
        BaseResponse<TCategory> response = JSON.parseObject("{\"status\":{\"success\":false,\"code\":\"POST_DATA_INVALID\"},"
                + "\"category\":[{\"pk_i_id\":4,\"i_sort\":2,\"s_name\":\"عام\",\"dt_deleted_date\":\"2021-01-02 03:04:05\"}]}",
                new TypeReference<BaseResponse<TCategory>>() {
                });
        // The code arrives as the string "POST_DATA_INVALID" and is matched to the StatusCodes
        // constant of that name.
        assertEquals(StatusCodes.POST_DATA_INVALID, response.mResponseStatus.getCode());
        assertFalse(response.mResponseStatus.getStatus());
        TCategory category = response.getObjects().get(0);
        assertEquals(4, category.getPk_id());
        // i_sort is read into i_order, and dt_deleted_date into dt_close_date below.
        assertEquals(2, category.getI_order());
        assertEquals("عام", category.getS_name());
        assertEquals("2021-01-02 03:04:05", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(category.getDt_close_date()));
    }

    @Test
    public void serverTimesInTheNoonHourKeepTheirHour() {
        // At 12:30 a 12-hour and a 24-hour reading of the hour differ; each class must give hour
        // 12 back when formatted with HH.
        String noon = "{\"dt_created_date\":\"2024-03-04 12:30:00\"}";
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("2024-03-04 12:30:00", server.format(JSON.parseObject(noon, TComment.class).dt_created_date));
        assertEquals("2024-03-04 12:30:00", server.format(JSON.parseObject(noon, TNotification.class).getDt_created_date()));
        assertEquals("2024-03-04 12:30:00", server.format(JSON.parseObject(noon, TCategory.class).getDt_created_date()));
    }
}
