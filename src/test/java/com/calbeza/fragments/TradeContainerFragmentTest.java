package com.calbeza.fragments;

import static com.calbeza.Screens.header;
import static com.calbeza.Screens.tapText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;


import com.calbeza.Screens;
import com.calbeza.activity.MainActivity;
import com.calbeza.trade.client_bjshw.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeContainerFragmentTest {

	@Rule
	public final Screens screens = new Screens();
	MainActivity main;

	@Before
	public void start() throws Exception {
		main = screens.startMain();
	}

	@Test
	public void tabsShowAllThenSupplyThenDemand() throws Exception {
		screens.tab(main, 3);
		assertEquals("供应求购", header(main).getTitle().toString());
		assertEquals(asList("供应优质棉纱", "供应数控车床配件", "求购不锈钢阀门", "供求信息发布须知"), titles(0));
		assertEquals(asList("供应优质棉纱", "供应数控车床配件"), titles(1));

		tapText(main.findViewById(R.id.indicator), "求购");
		screens.settle();
		assertEquals(asList("求购不锈钢阀门"), titles(2));
	}

	List<String> titles(int page) throws Exception {
		return Screens.titles(Screens.grid(main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)));
	}
}
