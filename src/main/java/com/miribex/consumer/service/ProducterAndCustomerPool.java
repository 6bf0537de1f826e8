/*
 * A fixed-capacity ring buffer with three counters that only grow between clears, all under one
 * lock. Elements are written at pWrite, passed through a processing stage at pProcess, and removed
 * at pRead, so pRead <= pProcess <= pWrite holds throughout. Each counter maps to a slot modulo
 * capacity. Producers block in put() or get false from add() once pWrite - pRead reaches capacity.
 * Consumers advance elements with process() and remove them with take().
 */
package com.miribex.consumer.service;

import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ProducterAndCustomerPool<E> {
    final ReentrantLock lock = new ReentrantLock();
    private final Condition unprocessedNotEmpty = lock.newCondition();
    private final Condition notFull = lock.newCondition();
    private final Condition processedNotEmpty = lock.newCondition();
    private final Object[] objs;
    private int pWrite;
    private int pProcess;
    private int pRead;
    private final int capacity;

    public ProducterAndCustomerPool(int capacity) {
        this.capacity = capacity;
        this.objs = new Object[capacity];
    }

    public E take() throws InterruptedException {
        ReentrantLock myLock = this.lock;
        myLock.lock();
        try {
            // Only elements that process() has already passed can be taken. Taking one frees a
            // slot, so one blocked producer is woken.
            while(this.pRead >= this.pProcess) {
                this.processedNotEmpty.await();
            }
            this.notFull.signal();
            return (E) objs[this.pRead++ % this.capacity];
        } finally {
            myLock.unlock();
        }
    }

    public E process() throws InterruptedException {
        ReentrantLock myLock = this.lock;
        myLock.lock();
        try {
            while(this.pProcess >= this.pWrite) {
                this.unprocessedNotEmpty.await();
            }
            // Moving an element into the processed range lets one waiting take() proceed.
            this.processedNotEmpty.signal();
            return (E) this.objs[this.pProcess++ % this.capacity];
        } finally {
            myLock.unlock();
        }
    }

    public E process(Processs<E> p) throws InterruptedException {
        E v;
        ReentrantLock myLock = this.lock;
        myLock.lock();
        try {
            while(this.pProcess >= this.pWrite) {
                this.unprocessedNotEmpty.await();
            }
            // The callback runs while the lock is held. Its result replaces the element in its
            // slot before pProcess advances, so take() later returns the transformed value.
            v = p.apply((E) this.objs[this.pProcess % this.capacity]);
            this.objs[this.pProcess++ % this.capacity] = v;
            this.processedNotEmpty.signal();
        } finally {
            myLock.unlock();
        }

        return v;
    }

    interface Processs<E> {
        E apply(E v);
    }

    public void put(E v) throws InterruptedException {
        ReentrantLock myLock = this.lock;
        myLock.lock();
        try {
            // The pool is full when unread elements fill every slot; with capacity 4, pWrite 6 and
            // pRead 2 it is full, even if some of those elements are already processed.
            while(this.pWrite - this.pRead >= this.capacity) {
                this.notFull.await();
            }
            this.objs[this.pWrite++ % this.capacity] = v;
            this.unprocessedNotEmpty.signal();
        } finally {
            myLock.unlock();
        }
    }

    public boolean add(E v) {
        ReentrantLock myLock = this.lock;
        myLock.lock();
        try {
            if (this.pWrite - this.pRead >= this.capacity) {
                return false;
            }
            this.objs[this.pWrite++ % this.capacity] = v;
            this.unprocessedNotEmpty.signal();
            return true;
        } finally {
            myLock.unlock();
        }
    }

    public void addWithException(E v) {
        if(!add(v)){
            throw new IllegalStateException("Pool is full");
        }
    }

    public void clear() {
        ReentrantLock myLock = this.lock;
        myLock.lock();
        try {
            // Pending elements are dropped without clearing slots; a put() blocked on a full pool may continue.
            pWrite=pProcess=pRead=0;
            // Woken producers check the size condition again and now find room.
            this.notFull.signalAll();
        } finally {
            myLock.unlock();
        }
    }

    public Iterable<E> iteratorProcessed(){
        return new MyIterator<>(pRead,pProcess);
    }

    /**
     * Captures the range [pProcess, pWrite) as it stands at the call; elements written later are
     * not included.
     */
    public Iterable<E> iteratorUnProcessed(){
        return new MyIterator<>(pProcess,pWrite);
    }

    /**
     * Walks indices from s up to e, mapping each to a slot modulo capacity. It returns itself as
     * its Iterable, so it suits a single for-each pass.
     */
    private class MyIterator<E> implements Iterator<E>, Iterable<E> {
        int s;
        int e;

        public MyIterator(int s, int e) {
            this.s=s;
            this.e=e;
        }

        @Override
        public boolean hasNext() {
            return s<e;
        }

        @Override
        public E next() {
            return (E) objs[(s++)%capacity];
        }

        @Override
        public Iterator<E> iterator() {
            return this;
        }
    }
}
