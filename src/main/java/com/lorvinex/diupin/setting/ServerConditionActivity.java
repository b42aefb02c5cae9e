/*
 * Shows a plain-text asset in one TextView. initialize takes the asset name from the "path" intent
 * extra, falling back to condition.txt when it is missing or empty, and initView then opens that
 * asset and displays it.
 */
package com.lorvinex.diupin.setting;

import android.text.TextUtils;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.until.ReadTextFile;

import java.io.IOException;
import java.io.InputStream;

public class ServerConditionActivity extends BaseActivity
{

	TextView conditionText;

	String path = "";

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_contition;
	}

	@Override
	protected void initialize()
	{
		path = getIntent().getStringExtra("path");
		if (TextUtils.isEmpty(path))
		{
			path = "condition.txt";
		}
	}

	@Override
	protected void initView()
	{
		conditionText = (TextView) findViewById(R.id.conditionText);

		InputStream is = null;
		try
		{
			is = getAssets().open(path);
		} catch (IOException e)
		{
			e.printStackTrace();
			// If the asset cannot be opened, the text view stays empty.
			return;
		}
		String texString = ReadTextFile.readTextFile(is);
		conditionText.setText(texString);
	}

}
