package com.renvozo.appmarket.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvozo.appmarket.model.GameInfoResult;

import org.junit.Test;

public class JsonParserTest {

    @Test
    public void fillsReplyWithNestedModelsByFieldName() {
        // level 4.5 must land in a float, and giftbag_list and bigimageurl in lists of nested
        // models.
        String json = "{\"status\":200,\"message\":\"ok\",\"msg\":\"ok\","
                + "\"gameinfo\":{\"gameid\":\"7\",\"name\":\"Tetra\",\"ish5game\":1,\"level\":4.5},"
                + "\"giftbag_list\":[{\"giftbag_id\":\"g1\",\"giftbagcode\":\"0\",\"total\":10,\"remain\":3},"
                + "{\"giftbag_id\":\"g2\",\"giftbagcode\":\"ABC\",\"total\":5,\"remain\":0}],"
                + "\"bigimageurl\":[{\"picurl\":\"http://img.example/1.png\",\"thumbpicurl\":\"http://img.example/1s.png\"}]}";

        GameInfoResult r = JsonParser.getInstance().convertJsonToObj(json, GameInfoResult.class);

        assertEquals(200, r.getStatus());
        assertEquals("ok", r.getMsg());
        assertEquals("7", r.getGameinfo().getGameid());
        assertEquals(1, r.getGameinfo().getIsh5game());
        // A delta of 0 is exact enough, since 4.5 is exact in a float.
        assertEquals(4.5f, r.getGameinfo().getLevel(), 0f);
        assertEquals(2, r.getGiftbag_list().size());
        assertEquals("ABC", r.getGiftbag_list().get(1).getGiftbagcode());
        assertEquals(3, r.getGiftbag_list().get(0).getRemain());
        assertEquals("http://img.example/1s.png", r.getBigimageurl().get(0).getThumbpicurl());
    }

    @Test
    public void givesNullForAReplyThatIsNotJson() {
        // A body that is not JSON gives null rather than an exception.
        assertNull(JsonParser.getInstance().convertJsonToObj("<html>502</html>", GameInfoResult.class));
    }
}
