package com.renrorix.c.sftp.progress;

public class ProgressPlaceholder {

}
