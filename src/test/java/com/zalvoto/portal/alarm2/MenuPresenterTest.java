package com.zalvoto.portal.alarm2;

import static org.junit.Assert.assertEquals;

import com.zalvoto.f_tvt_base.bean.menu.Menu;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.portal.base.MenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A home tile goes to the view action that opens its own screen: HomeFragment opens playback in moveMenuUp and the
 * map in addMenuView, live in editMenu, files in enableMenu, a mini-program in removeMenuView, a web component in
 * openMenu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPresenterTest {

    @Test
    public void eachTileOpensItsOwnScreen() {
        Host.awaitStart();
        List<String> actions = new ArrayList<>();
        MenuView view = (MenuView) Proxy.newProxyInstance(MenuView.class.getClassLoader(), new Class<?>[]{MenuView.class},
                (proxy, method, args) -> {
                    actions.add(method.getName());
                    return null;
                });
        MenuPresenter presenter = new MenuPresenter();
        presenter.attachView(view);

        for (Menu tile : new Menu[]{Menu.PLAYBACK, Menu.MAP, Menu.LIVE, Menu.FILE}) {
            MenuBean menu = new MenuBean();
            menu.id = tile.getId();
            presenter.addMenu(menu);
        }
        // a plug-in tile opens by its package: a mini-program (.wgt) in removeMenuView, a web component (.zip) in openMenu
        for (String assetsName : new String[]{"__UNI__VISITOR.wgt", "visitorsubscribe.zip"}) {
            MenuBean menu = new MenuBean();
            menu.id = Menu.VISITORSUBSCRIBE.getId();
            menu.assetsName = assetsName;
            presenter.addMenu(menu);
        }

        assertEquals(Arrays.asList("moveMenuUp", "addMenuView", "editMenu", "enableMenu", "removeMenuView", "openMenu"), actions);
    }
}
