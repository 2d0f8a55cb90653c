package com.lanvevan.gps.ui;

import android.content.Intent;

import com.lanvevan.gps.AppTestBase;
import com.lanvevan.gps.ui.common.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTestBase {
    @Test
    public void customerLoginReachesMain() {
        Intent home = login("fleet", "fleet123");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        launch(home);
    }
}
