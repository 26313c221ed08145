package com.renrorix.transfer;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SourceListToken extends TypeToken<List<String>> {
  final BatchJob owner;

  SourceListToken(BatchJob batchjob) {
    owner = batchjob;
  }
}
