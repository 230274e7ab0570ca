package com.zenvilor.micro.ui;

public interface ResultCallback {

  Object create(ItemList host, int index, int action);
}
