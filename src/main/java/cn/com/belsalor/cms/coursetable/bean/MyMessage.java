package cn.com.belsalor.cms.coursetable.bean;

import java.io.Serializable;

/**
 * A message kept in the list that ContextPrivoter serialises.
 */
public class MyMessage implements Serializable {
}
