package com.example.diyi.model.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.example.diyi.domain.ZiYuan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen's adverts take turns: each downloaded one in its place, expired ones skipped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressOutPresenterTest {

    @Test
    public void eachDownloadedAdvertPlaysInTurn() throws Exception {
        List<ZiYuan> ads = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            File file = File.createTempFile("ad" + id, ".mp4");
            // the second advert ran out yesterday
            String end = id == 2 ? "2000-01-01 00:00:00" : "2999-01-01 00:00:00";
            ads.add(new ZiYuan(id, 1, 1, 2, "ad", "", "", "", id, 1, 0, "2000-01-01 00:00:00", end, 1, file.getPath(), 0));
        }
        ExpressOutPresenter model = new ExpressOutPresenter(RuntimeEnvironment.getApplication());
        assertEquals(0, model.findZiYuanIndex(0, ads));
        assertEquals(2, model.findZiYuanIndex(1, ads));
        assertEquals(0, model.findZiYuanIndex(3, ads));
    }
}
