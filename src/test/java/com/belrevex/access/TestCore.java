package com.belrevex.access;


import android.content.Context;

import com.belrevex.access.open.fastaccess.utils.AppUtils;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.dalverix.platform.library.AccessConfigMgr;

import com.belrevex.access.open.fastaccess.Host;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

/**
 * Helpers for jobs that run on the core stand-in: its callbacks come on the core worker thread, the
 * UI work they start on the main looper.
 */
public final class TestCore {
    private TestCore() {
    }

    /** Loads the shipped access.config, changed by edit, on the core with a new sandbox. */
    public static void load(TemporaryFolder tmp, UnaryOperator<String> edit) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        ResUtils.init(app);
        File res = tmp.newFolder();
        try (InputStream in = app.getAssets().open("access.config")) {
            String config = edit.apply(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Files.write(new File(res, "access.config").toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        AccessConfigMgr.cfgInstance().SetCfg(tmp.newFolder().getPath(), res.getPath(), false);
    }

    /** Idles the main looper, with short sleeps, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        Host.waitFor(what, condition);
    }

    /** The text of the latest ToastUtils toast, or null. */
    public static String toast() {
        return Host.latestToast();
    }
}
