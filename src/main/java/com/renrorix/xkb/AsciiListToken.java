package com.renrorix.xkb;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class AsciiListToken extends TypeToken<List<Ascii>> {}
