/*
 * Reads saved accounts: lists the account directory, orders the names newest first, decrypts and
 * parses each file, then passes the resulting list to the callback on whichever thread runs this
 * task.
 */
package com.ralvinex.utils;

import com.ralvinex.bean.AccountBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 读取登录账号列表
 *
 */
final class AccountLoader implements Runnable{
	private final AccountListCallback callback;

	AccountLoader(AccountListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		File file = new File(AccountFileUtils.getPath());
		List<AccountBean> accountBeanList = new ArrayList<>();
		// A missing directory gives null here, so the callback then receives an empty list.
		if (file.list() != null) {
			String[] files = file.list();
			Arrays.sort(files, new FileModifiedComparator(this));
			for (String name : files) {
				File accountFile = new File(AccountFileUtils.getPath(), name);
				try {
					String json = AESUtils.decrypt(AccountFileUtils.readFileContent(accountFile));
					AccountBean account = AccountFileUtils.strToBean(json);
					// Files that fail to decrypt or parse, or that parse to null, are skipped
					// without stopping the loop.
					if (account != null) {
						accountBeanList.add(account);
					}
				} catch (Throwable ex) {
					// ignore
				}
			}
		}
		this.callback.callback(accountBeanList);
	}

}
