/*
 * Checks that a first start registers one user and opens home with the server's blocks and the
 * bottom tabs.
 */
package com.telveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunRegistersAndOpensHomeWithTheServersBlocks() {
        // Users are counted so the test can see that this start adds exactly one.
        int users = server.users.size();
        ActivityMain main = startApp();
        assertEquals(users + 1, server.users.size());
        // Waits because the home blocks arrive from the server asynchronously.
        waitUntil("home blocks", () -> shownTexts(main.findViewById(R.id.frame_content)).contains("The Last Harbor"));
        assertTrue(shownTexts(main.findViewById(R.id.frame_content)).contains("Orbit Station"));
        // Every tab shows its word, so the placeholder icons can be told apart.
        assertEquals(Arrays.asList("خانه", "دسته‌بندی‌ها", "جستجو", "لیست من", "حریم خصوصی"),
                shownTexts(main.findViewById(R.id.bottomNavigationView)));
    }
}
