package jp.quademex.service;

/**
 * ParseJson from object (hashtable) . If you want parse data from server ,implement this's class
 */
public interface IParserInfo {
    /**
     * Implementations may throw, and callers must handle a failed parse.
     */
    public Object parseObjectJson(Object object) throws Exception;
}
