package com.talrirex.uis.leave;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.talrirex.uis.HomeScreenActivity;
import com.talrirex.uis.ServerTestCase;
import com.talrirex.uis.home.HomeListFragment;
import com.talrirex.uis.home.modal.Module;
import com.talrirex.uis.modals.User;

/** Opens a module's screen from the home screen as a tile does (signing parent 1 in first if nobody is). */
abstract class ModuleTestCase extends ServerTestCase {

    <T extends Activity> T open(Module.ModuleType type, Class<T> screen) {
        if (User.getInstance().getId() == 0) signIn(1);
        HomeScreenActivity home = start(HomeScreenActivity.class, new Intent());
        HomeListFragment.openModule(new Module(type), home);
        Intent intent = nextStarted(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }
}
